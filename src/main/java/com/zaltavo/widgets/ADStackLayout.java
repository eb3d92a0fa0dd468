/*
 * Arranges children in a grid, filling each row left to right, with the column count chosen by the
 * current screen orientation. onMeasure stores the orientation, gives every child the first
 * child's layout size, and then sizes the layout. The width comes from the parent's spec. The
 * height comes from the row count times the first child's measured height, plus gaps and padding.
 * onLayout uses the orientation saved by onMeasure, so it depends on a preceding measure pass. In
 * onLayout, cell widths split the available width evenly.
 */
package com.zaltavo.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zaltavo.activities.R;

public class ADStackLayout extends ViewGroup {

    /**
     * Both column counts default to 1. The one-argument constructor also leaves all spacing and
     * padding at 0.
     */
    private int mLandcolumns = 1;
    private int mPortcolumns = 1;
    private int mColSpace ;
    private int mRowSpace ;
    private int mPaddingBottom ;
    private int mPaddingRight ;
    private int mPaddingTop ;
    private int mPaddingLeft ;
    private int mOrientation;
    private Configuration mConfiguration;
    private Context mContext;

    public ADStackLayout(Context context) {
        super(context);
        mContext = context;
    }
    public ADStackLayout(Context context,AttributeSet attrs) {
        super(context,attrs);
        mContext = context;
        // Reads the custom styleable attributes; every dimension defaults to 1 pixel and both
        // column counts default to 1 when absent.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.Ad_StackLayoutView);
        mPaddingLeft = mTypedArray.getDimensionPixelSize(R.styleable.Ad_StackLayoutView_paddingLeft, 1);
        mPaddingRight = mTypedArray.getDimensionPixelSize(R.styleable.Ad_StackLayoutView_paddingRight, 1);
        mPaddingTop = mTypedArray.getDimensionPixelSize(R.styleable.Ad_StackLayoutView_paddingTop, 1);
        mPaddingBottom = mTypedArray.getDimensionPixelSize(R.styleable.Ad_StackLayoutView_paddingBottom, 1);
        mRowSpace = mTypedArray.getDimensionPixelSize(R.styleable.Ad_StackLayoutView_rowSpace,1);
        mColSpace = mTypedArray.getDimensionPixelSize(R.styleable.Ad_StackLayoutView_colSpace, 1);
        mPortcolumns = mTypedArray.getInteger(R.styleable.Ad_StackLayoutView_portcolumns, 1);
        mLandcolumns = mTypedArray.getInteger(R.styleable.Ad_StackLayoutView_landcolumns, 1);
        mTypedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        mConfiguration = getResources().getConfiguration();
        mOrientation = mConfiguration.orientation;

        // measure children
        if (getChildCount() > 0) {
            LayoutParams childParams = getChildAt(0).getLayoutParams();
            // The first child's layout width and height are used as exact pixel sizes for every
            // child, which makes all cells the same size.
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childParams.width,MeasureSpec.EXACTLY);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childParams.height,MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(childWidthMeasureSpec,childHeightMeasureSpec);
            }
        }
        // measure myself
        if(widthMeasureSpec==0){
            // A spec value of 0 is UNSPECIFIED mode with size 0; this branch returns 1x1 instead
            // of reaching the exception in measureWidth.
            setMeasuredDimension(1, 1);
        }else{
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        }

    }

    /**
     * Uses the spec size for AT_MOST and EXACTLY; UNSPECIFIED with a nonzero size throws
     * IllegalStateException.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int defaultResult = 0;
        if(mOrientation == Configuration.ORIENTATION_PORTRAIT){
            defaultResult = 600;
        }else if(mOrientation == Configuration.ORIENTATION_LANDSCAPE){
            defaultResult = 1024;
        }
        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
            result = specSize >= 0 ? specSize : defaultResult;
        } else {
            throw new IllegalStateException("ApplicationsStackLayout can not used with UNSPECIFIED");
        }

        return result;
    }

    /**
     * rows is the child count divided by columns, rounded up. In portrait with 7 children and 3
     * columns, 7 % 3 = 1, so there are 3 rows. With a child height of 100, mColSpace 10 and top
     * and bottom padding of 5 each, the height is 5 + 5 + 300 + 20 = 330. The landscape formula
     * gives the same shape but adds left and right padding. Other orientations, or no children,
     * use the spec size.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specSize = MeasureSpec.getSize(measureSpec);
        int cell = getChildCount();
        int rows = 0;
        if(cell>0){
            if(mOrientation == Configuration.ORIENTATION_PORTRAIT){
                int columns = mPortcolumns;
                if (cell % columns == 0) {
                    rows=cell / columns;
                } else {
                    rows=cell / columns + 1;
                }
                result = mPaddingTop + mPaddingBottom + getChildAt(0).getMeasuredHeight() * rows + (rows - 1) * mColSpace;
            }else if(mOrientation == Configuration.ORIENTATION_LANDSCAPE){
                int columns = mLandcolumns;
                if (cell % columns == 0) {
                    rows=cell / columns;
                } else {
                    rows=cell / columns + 1;
                }
                result = mPaddingLeft + mPaddingRight + rows * (getChildAt(0).getMeasuredHeight() + mColSpace) - mColSpace;
            }else{
                result = specSize;
            }

        }else{
            result = specSize;
        }

        return result;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // In landscape, the top, bottom and right padding attributes serve as the left, right and
        // top insets. A column count of zero or less is raised to 1 below.
        int columns = 0,paddingLeft = 1,paddingRight = 1,paddingTop = 1;
        if(mOrientation == Configuration.ORIENTATION_PORTRAIT){
            columns = mPortcolumns;
            paddingLeft = mPaddingLeft;
            paddingRight = mPaddingRight;
            paddingTop = mPaddingTop;
        }else if(mOrientation == Configuration.ORIENTATION_LANDSCAPE){
            columns = mLandcolumns;
            paddingLeft = mPaddingTop;
            paddingRight = mPaddingBottom;
            paddingTop = mPaddingRight;
        }
        if(columns <= 0){
            columns = 1;
        }
        int cell = getChildCount();
        if (cell > 0) {
            int x = paddingLeft;
            int y = paddingTop;
            // place all the cell
            for (int i = 0; i < cell; i++) {
                View child = getChildAt(i);
                // mRowSpace is the horizontal gap between cells. For example, with r - l = 1000,
                // paddings 10 and 10, mRowSpace 20 and 3 columns, the width is (1000 - 20 + 20) /
                // 3 - 20 = 313. Three cells of 313 plus two gaps of 20 fill 979 pixels.
                int width = (r - l - paddingLeft - paddingRight + mRowSpace) / columns - mRowSpace;
                int height = child.getMeasuredHeight();

                // At each multiple of columns, x returns to the left inset. y then moves down by
                // mColSpace plus this child's height, which equals the row height because
                // onMeasure gave every child the same size.
                if (i % columns == 0) {//drop to next row
                    if (i != 0) {
                        y += mColSpace + height;
                        x = paddingLeft;
                    } else {//first one
                        x = paddingLeft;
                        y = paddingTop;
                    }
                } else {
                    x += mRowSpace + width;
                }

                child.layout(x, y, x + width, y + height);
            }
        }
    }

    public interface getStackContent{
        void setStackChildView();
    }
}
