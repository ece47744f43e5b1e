/*
 * Stateless helpers that start view animations loaded from resources, set a dialog window's
 * animation field, and start a Flip3dAnimation on a view.
 */
package ralroria.ofamerican.english.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationControl {
    public void runAnimations(Context context, View view, int animId) {
        final Animation myAnim = AnimationUtils.loadAnimation(context,animId);
        // reset rewinds the loaded animation so it starts from its first frame.
        myAnim.reset();
        // Clearing first stops whatever animation the view is running, so the new one replaces it
        // instead of being ignored.
        view.clearAnimation();
        view.startAnimation(myAnim);
    }

    public void runGroupAnimations(Context context, Dialog dialog, int animId) {
        final Animation myAnim = AnimationUtils.loadAnimation(context, animId);
        myAnim.reset();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog's window animations take the raw resource id; the Animation loaded above is
        // not applied here.
        lp.windowAnimations = animId;
    }

    public void applyFlip3DRotation(View mPanLayout) {
        Flip3dAnimation rotation = new Flip3dAnimation(mPanLayout);
        // The rotation is configured before it is started, and any running animation is cleared
        // first.
        rotation.applyPropertiesInRotation();
        mPanLayout.clearAnimation();
        mPanLayout.startAnimation(rotation);
    }
}
