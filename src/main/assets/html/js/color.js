/* Home page: headings and links take the theme colour given in color_begin. */
document.addEventListener('DOMContentLoaded', function () {
    var els = document.querySelectorAll('.wrap h1, .wrap h2, .wrap h3, .wrap a');
    for (var i = 0; i < els.length; i++) {
        els[i].style.color = color_begin;
    }
});
