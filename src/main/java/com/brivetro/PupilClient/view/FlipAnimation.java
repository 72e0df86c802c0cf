/*
 * Animates a view turning about a vertical axis through (centerX, centerY) while moving it along
 * the depth axis, using a Camera to build a 3D matrix each frame. The camera is created in
 * initialize, which the animation framework calls before the first applyTransformation, so frames
 * never see a null camera. reverse picks whether the view moves away from the viewer or comes back
 * to its resting depth.
 */
package com.brivetro.PupilClient.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
    private final float centerX;
    private final float centerY;
    private final float fromDegrees;
    private final float toDegrees;
    private final boolean reverse;
    private final float depth;
    private Camera camera;
    /**
     * Screen density, used to weaken the perspective terms of the matrix on denser screens.
     */
    float density = 1.0f;

    public FlipAnimation(Context context, float fromDegrees, float toDegrees, float centerX, float centerY, float depth, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depth = depth;
        this.reverse = reverse;
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // 根据插入值计算当前的角度
        final float angle = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;
        final Matrix matrix = transformation.getMatrix();
        camera.save();
        // With reverse the depth grows from 0 to depth; without it, it starts at depth and returns
        // to 0 at the end.
        if (reverse) {
            camera.translate(0.0f, 0.0f, depth * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
        }
        camera.rotateY(angle);
        camera.getMatrix(matrix);
        camera.restore();


        float[] values = new float[9];
        matrix.getValues(values); //获取数值
        // These are the perspective entries; at density 3 they become a third as large, so the
        // foreshortening is a third as strong.
        values[6] = values[6] / density;
        values[7] = values[7] / density;
        matrix.setValues(values);
        // The pre-translate and post-translate pair makes the rotation pivot on (centerX, centerY)
        // instead of the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }
}
