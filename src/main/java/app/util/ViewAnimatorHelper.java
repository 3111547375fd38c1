/*
 * Runs repeating scale-and-wobble animations on views and keeps them in a static map under
 * caller-chosen keys, so each can be restarted or cancelled later by key. startShake builds a new
 * animator or restarts the stored one, and stopAnimations cancels the named ones and then drops
 * map entries whose value is null.
 */
package app.util;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ViewAnimatorHelper {
    private static HashMap<String, ObjectAnimator> animators = new HashMap<>();

    public static void startShake(View view, String key, float scaleStart, float scaleEnd, float rotaStart, long duration) {
        if (view == null) return;
        // A repeat call with the same key and view restarts the stored animator, ignoring the new
        // parameters; a different view cancels it and gets a new animator.
        if (animators.containsKey(key) && animators.get(key) != null) {  // 已经添加
            if (animators.get(key).getTarget() == view) {
                animators.get(key).start();
                return;
            }
            animators.get(key).cancel();
        }
        // Both axes share one scale curve: 1.0 at the start, scaleStart at a quarter, scaleEnd
        // held from half to three quarters, and 1.0 again at the end; with 0.9 and 1.1 the view
        // dips and then swells.
        PropertyValuesHolder propertyX=PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0, 1.0f),
                Keyframe.ofFloat(0.25f, scaleStart),
                Keyframe.ofFloat(0.5f, scaleEnd),
                Keyframe.ofFloat(0.75f, scaleEnd),
                Keyframe.ofFloat(1.0f, 1.0f)
        );
        PropertyValuesHolder propertyY=PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0, 1.0f),
                Keyframe.ofFloat(0.25f, scaleStart),
                Keyframe.ofFloat(0.5f, scaleEnd),
                Keyframe.ofFloat(0.75f, scaleEnd),
                Keyframe.ofFloat(1.0f, 1.0f)
        );
        // Rotation alternates between -rotaStart and +rotaStart every tenth of the cycle and ends
        // at 0, so rotaStart 5 swings between -5 and 5 degrees.
        PropertyValuesHolder propertyScale = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0.0f, 0.0f),
                Keyframe.ofFloat(0.1f, -rotaStart),
                Keyframe.ofFloat(0.2f, rotaStart),
                Keyframe.ofFloat(0.3f, -rotaStart),
                Keyframe.ofFloat(0.4f, rotaStart),
                Keyframe.ofFloat(0.5f, -rotaStart),
                Keyframe.ofFloat(0.6f, rotaStart),
                Keyframe.ofFloat(0.7f, -rotaStart),
                Keyframe.ofFloat(0.8f, rotaStart),
                Keyframe.ofFloat(0.9f, -rotaStart),
                Keyframe.ofFloat(1.0f, 0.0f));
        ObjectAnimator animator= ObjectAnimator.ofPropertyValuesHolder(view,propertyX,propertyY, propertyScale);
        animator.setDuration(duration);
        // 100000 repeats at an 800 ms duration last about 22 hours, so in practice the animation
        // runs until it is cancelled.
        animator.setRepeatCount(100000);
        animator.start();
        // put replaces any earlier animator for this key; that one was cancelled above when it
        // targeted another view.
        animators.put(key, animator);
    }

    public static void stopAnimations(String ...key){
        // With no keys or an empty map the method returns at once.
        if(key==null||key.length==0||animators==null||animators.size()==0) return;
        for(int i=0;i<key.length;i++){
            if(animators.containsKey(key[i])){
                ObjectAnimator animator1= animators.get(key[i]);
                // Only started animators are cancelled, and their entries stay in the map, so a
                // later startShake with the same key and view restarts the same animator.
                if(animator1!=null&& animator1.isStarted()){
                    animator1.cancel();
                }
            }
        }
        Iterator iterator= animators.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String,ObjectAnimator> entry=(Map.Entry<String,ObjectAnimator>) iterator.next();
            if(entry.getValue()==null){
                iterator.remove();
            }
        }
    }

}
