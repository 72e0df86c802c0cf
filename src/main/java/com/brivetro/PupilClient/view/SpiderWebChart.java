/*
 * Radar chart drawn entirely in onDraw. It first lays down latitudeNum concentric regular polygons
 * and longtitudeNum spokes, then one filled and outlined polygon per data group, then titles from
 * the first group just beyond the spoke ends. polygon, pointX and pointY all go through angle, so
 * spoke i, grid vertex i and data vertex i always line up. The setters only store values; the
 * chart shows them on its next draw.
 */
package com.brivetro.PupilClient.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.brivetro.PupilClient.entity.TitleValueEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 雷达图：longtitudeNum 条轴（每项一条，从正上方顺时针），latitudeNum 圈网格；
 * 每组数据连成一个半透明多边形，轴端写该项的标题。数值按 0 到最大值（至少 10）换算到半径。
 */
public class SpiderWebChart extends View {

    /**
     * Group g takes entry g mod 3, so a fourth group reuses the first colour.
     */
    private static final int[] DATA_COLORS = {Color.parseColor("#24C379"), Color.parseColor("#0FA2FF"), Color.parseColor("#FF9C00")};

    private final Paint webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Outer list holds groups, one polygon each. Inner list holds one entry per axis by index;
     * entries past longtitudeNum are not drawn.
     */
    private List<List<TitleValueEntity>> data = new ArrayList<>();
    private int latitudeNum = 5;
    private int longtitudeNum = 6;

    public SpiderWebChart(Context context) {
        this(context, null);
    }

    public SpiderWebChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        webPaint.setStyle(Paint.Style.STROKE);
        webPaint.setColor(Color.parseColor("#DDDDDD"));
        webPaint.setStrokeWidth(density);
        titlePaint.setColor(Color.parseColor("#666666"));
        titlePaint.setTextSize(12 * density);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        dataPaint.setStrokeWidth(2 * density);
    }

    public void setData(List<List<TitleValueEntity>> data) {
        // Null becomes an empty list so onDraw can loop without checks. A non-null list is kept by
        // reference.
        this.data = data == null ? new ArrayList<List<TitleValueEntity>>() : data;
    }

    /** 网格圈数 */
    public void setLatitudeNum(int latitudeNum) {
        this.latitudeNum = latitudeNum;
    }

    /** 轴数 */
    public void setLongtitudeNum(int longtitudeNum) {
        this.longtitudeNum = longtitudeNum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fewer than three axes cannot form a polygon, and zero rings would divide by zero in the
        // ring radius below.
        if (longtitudeNum < 3 || latitudeNum < 1) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Two text heights are kept free around the web for the titles drawn one text height past
        // it. Example: a 300x400 view with 24 px text gives 150 - 48 = 102.
        float radius = Math.min(getWidth(), getHeight()) / 2f - titlePaint.getTextSize() * 2;
        if (radius <= 0) {
            return;
        }

        // 网格和轴
        for (int ring = 1; ring <= latitudeNum; ring++) {
            // Ring k has radius radius*k/latitudeNum. With 5 rings and radius 100 that gives 20,
            // 40, 60, 80, 100.
            canvas.drawPath(polygon(cx, cy, radius * ring / latitudeNum, null, 0), webPaint);
        }
        for (int i = 0; i < longtitudeNum; i++) {
            canvas.drawLine(cx, cy, pointX(cx, radius, i), pointY(cy, radius, i), webPaint);
        }

        // The scale's top is at least 10, so small values don't fill the chart. One entry of 25 in
        // any group rescales every group to 25.
        float max = 10f;
        for (List<TitleValueEntity> group : data) {
            for (TitleValueEntity entity : group) {
                max = Math.max(max, entity.getValue());
            }
        }

        // 数据
        for (int g = 0; g < data.size(); g++) {
            List<TitleValueEntity> group = data.get(g);
            Path path = polygon(cx, cy, radius, group, max);
            int color = DATA_COLORS[g % DATA_COLORS.length];
            dataPaint.setStyle(Paint.Style.FILL);
            dataPaint.setColor(color);
            // Alpha is applied after setColor, because setColor also replaces the alpha. The fill
            // uses 80 of 255 so overlapping groups stay visible; the outline then goes back to
            // full opacity.
            dataPaint.setAlpha(80);
            canvas.drawPath(path, dataPaint);
            dataPaint.setStyle(Paint.Style.STROKE);
            dataPaint.setAlpha(255);
            canvas.drawPath(path, dataPaint);
        }

        // 轴端标题，取第一组
        if (!data.isEmpty()) {
            List<TitleValueEntity> titles = data.get(0);
            float textRadius = radius + titlePaint.getTextSize();
            // Stops at whichever is shorter, the axis count or the first group's entries.
            for (int i = 0; i < longtitudeNum && i < titles.size(); i++) {
                String title = titles.get(i).getTitle();
                if (title != null) {
                    // Adding a third of the text size lowers the baseline so the centred text sits
                    // roughly level with the point.
                    canvas.drawText(title, pointX(cx, textRadius, i), pointY(cy, textRadius, i) + titlePaint.getTextSize() / 3f, titlePaint);
                }
            }
        }
    }

    /**
     * values 为空时画半径 radius 的正多边形，否则第 i 个顶点在 radius * value / max 处。
     */
    private Path polygon(float cx, float cy, float radius, List<TitleValueEntity> values, float max) {
        Path path = new Path();
        for (int i = 0; i < longtitudeNum; i++) {
            float r = radius;
            if (values != null) {
                // A missing entry counts as 0 and negatives clamp to 0, which puts that vertex at
                // the centre. Values never exceed max, since max was taken over all groups.
                float value = i < values.size() ? values.get(i).getValue() : 0f;
                r = radius * Math.max(0f, value) / max;
            }
            float x = pointX(cx, r, i);
            float y = pointY(cy, r, i);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }

    private double angle(int index) {
        // Index 0 lands at -pi/2, straight up on a screen whose y grows downward, and rising
        // indexes go clockwise. With 6 axes, index 1 is at -30 degrees.
        return Math.PI * 2 * index / longtitudeNum - Math.PI / 2;
    }

    private float pointX(float cx, float r, int index) {
        return (float) (cx + r * Math.cos(angle(index)));
    }

    private float pointY(float cy, float r, int index) {
        return (float) (cy + r * Math.sin(angle(index)));
    }
}
