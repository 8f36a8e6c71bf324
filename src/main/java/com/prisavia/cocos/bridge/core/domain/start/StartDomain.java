/*
 * Shows a full-screen start image over the activity's decor view. The image is removed either when
 * script sends "scene.hide" or three seconds after it was attached, whichever comes first. One
 * shared instance holds the current image in startScene: showScene creates and attaches it, and
 * dismissScene fades it out and clears the field. A null field means nothing is shown or pending.
 */
package com.prisavia.cocos.bridge.core.domain.start;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisavia.cocos.bridge.PrisaviaCocosBridge;
import com.prisavia.cocos.bridge.PrisaviaCocosResponse;
import com.prisavia.cocos.bridge.core.PrisaviaCocosBridgeImpl;
import com.prisavia.cocos.bridge.core.domain.BaseDomain;
import com.prisavia.logging.PrisaviaLog;

import java.util.Objects;

public class StartDomain extends BaseDomain {

    private static final String SCENE_HIDE = "scene.hide";

    /**
     * Volatile so that a write by one thread is seen by posted runnables and by later calls on
     * another thread.
     */
    private volatile ImageView startScene;

    /**
     * Holder idiom: the instance is created on the first call, guarded by class initialization.
     */
    public static StartDomain getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final StartDomain INSTANCE = new StartDomain();
    }

    private StartDomain() {
    }

    @Override
    public PrisaviaCocosResponse execute(String method, String params) {
        PrisaviaLog.d(PrisaviaCocosBridge.TAG, StartDomain.class.getSimpleName() + " execute: method=" + method + ", params=" + params);
        if (Objects.equals(method, SCENE_HIDE)) {
            dismissScene();
            return PrisaviaCocosResponse.buildSuccess(null);
        }
        return PrisaviaCocosResponse.buildError(PrisaviaCocosBridge.ERROR_ILLEGAL_METHOD, "Illegal method: " + method);
    }

    public void showScene(Activity activity) {
        Drawable startSceneDrawable = PrisaviaCocosBridgeImpl.getInstance().getStartSceneDrawable();
        // Without a configured drawable no scene is shown, and a later scene.hide finds nothing to
        // dismiss.
        if (startSceneDrawable == null) {
            return;
        }
        // The field is set before the attach runs, so a second call during that window is also
        // refused.
        if (startScene != null) {
            PrisaviaLog.d(PrisaviaCocosBridge.TAG, "Start scene already shown");
            return;
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        startScene = new ImageView(activity);
        startScene.setImageDrawable(startSceneDrawable);
        startScene.setScaleType(ImageView.ScaleType.FIT_XY);
        startScene.setTag("start_scene");
        decorView.post(() -> {
            // A scene.hide that came before this attach has cleared the field: nothing is shown.
            if (startScene == null) {
                return;
            }
            decorView.addView(startScene, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The 3000 ms timer is the fallback dismissal. If scene.hide already cleared the field
            // by then, dismissScene returns at once.
            decorView.postDelayed(this::dismissScene, 3000L);
        });
    }

    private void dismissScene() {
        // Keep a local reference: the field is cleared before the fade-out ends
        ImageView scene = startScene;
        if (scene == null) {
            return;
        }
        ViewGroup decorView = (ViewGroup) scene.getParent();
        if (decorView != null) {
            // The 500 ms fade and the clearing of the field run on the view's queue, and the view
            // is removed only when the fade ends.
            decorView.post(() -> {
                scene.animate()
                        .alpha(0f)
                        .setDuration(500)
                        .withEndAction(() -> decorView.removeView(scene))
                        .start();
                startScene = null;
            });
        } else {
            // No parent means the posted attach has not run yet; clearing the field here makes
            // that attach skip.
            startScene = null;
        }
    }
}
