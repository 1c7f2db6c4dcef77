/*
 * Gives the point on a cubic Bezier curve for animation progress t, weighting the start, the two
 * control points and the end.
 */
package com.ksyun.android.ddlive.ui.widget;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 三阶贝塞尔曲线估值器：起点、终点由动画给出，两个控制点由构造参数给出
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {
    private final PointF mControl1;
    private final PointF mControl2;

    public BezierEvaluator(PointF control1, PointF control2) {
        mControl1 = control1;
        mControl2 = control2;
    }

    @Override
    public PointF evaluate(float t, PointF start, PointF end) {
        float u = 1 - t;
        PointF point = new PointF();
        // At t = 0.5 the weights are 0.125, 0.375, 0.375 and 0.125; a new PointF is returned on
        // each call.
        point.x = u * u * u * start.x + 3 * u * u * t * mControl1.x + 3 * u * t * t * mControl2.x + t * t * t * end.x;
        point.y = u * u * u * start.y + 3 * u * u * t * mControl1.y + 3 * u * t * t * mControl2.y + t * t * t * end.y;
        return point;
    }
}
