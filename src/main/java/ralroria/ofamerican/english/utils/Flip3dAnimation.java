/*
 * Spins a view once around its vertical centre line with perspective. The caller builds the
 * animation for a view and calls applyPropertiesInRotation to set its timing. The framework then
 * calls initialize before the first frame and applyTransformation on each frame.
 */
package ralroria.ofamerican.english.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * One full turn of a view around its vertical centre line, drawn in 3D with a Camera.
 */
public class Flip3dAnimation extends Animation {

    private final View view;
    private Camera camera;
    private float centerX;
    private float centerY;

    public Flip3dAnimation(View view) {
        this.view = view;
    }

    /**
     * Duration, easing and end state of the turn.
     */
    public void applyPropertiesInRotation() {
        setDuration(600);
        // The view keeps its last frame, a full 360° turn, which looks the same as its starting
        // position.
        setFillAfter(true);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
        // Takes the pivot from the view's current size rather than from the width and height
        // arguments, so the view has to be laid out before the animation starts.
        centerX = view.getWidth() / 2f;
        centerY = view.getHeight() / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Maps progress to an angle. For example, an interpolated time of 0.5 gives 180°, where
        // the view is seen from behind.
        float degrees = 360f * interpolatedTime;
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Shifts the view so its centre sits at the origin before rotating, then shifts it back.
        // This turns the rotation around the centre; without it the view would swing around its
        // left edge.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
