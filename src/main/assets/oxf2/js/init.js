/*
 * Oxford entry page script. A tap on an element with data-src-mp3 plays that sound, from the
 * downloaded copy (phat_am_1 / phat_am_2) when its file name matches.
 */
var player = null;

function LocalMp3(url) {
    var name = url.substring(url.lastIndexOf('/') + 1);
    var paths = [phat_am_1, phat_am_2];
    for (var i = 0; i < paths.length; i++) {
        if (name.length > 0 && paths[i].length > 0 && paths[i].substring(paths[i].length - name.length) === name) {
            return 'file://' + paths[i];
        }
    }
    return url;
}

document.addEventListener('click', function (e) {
    var sound = e.target.closest('[data-src-mp3]');
    if (sound) {
        if (player) player.pause();
        player = new Audio(LocalMp3(sound.getAttribute('data-src-mp3')));
        player.play();
    }
});
