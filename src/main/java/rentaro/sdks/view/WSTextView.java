/*
 * AppCompatTextView that thickens glyphs by filling and stroking them with a stored stroke width
 * of 0, 0.5 or 1.5. The width is set from the styled attributes at construction and can be changed
 * later with setBold; onDraw applies it to the text paint on every draw.
 */
package rentaro.sdks.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.soltefen.hchess.mi.R;

public class WSTextView extends AppCompatTextView {
    public static final int BOLD_REGULAR = 0;
    public static final int BOLD_MEDIUM  = 1;
    public static final int BOLD_BOLD    = 2;
    float strokeWidth = 0f;

    private void getStrokeWidth(AttributeSet attributeSet) {
        if (attributeSet == null) {
            // With no attribute set, as with the code-only constructor, the view draws medium
            // (0.5).
            strokeWidth = .5f;
        } else {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.WSTextView);
            // A missing attribute reads as 0 and gives no stroke; 2, for example, gives 1.5.
            int        type       = typedArray.getInt(R.styleable.WSTextView_bold, BOLD_REGULAR);
            typedArray.recycle();
            if (type == BOLD_MEDIUM) {
                strokeWidth = .5f;
            } else if (type == BOLD_BOLD) {
                strokeWidth = 1.5f;
            } else {
                strokeWidth = 0f;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Setting FILL_AND_STROKE with width 0 draws the same as a plain fill, so regular text is
        // unchanged.
        Paint paint = getPaint();
        //设置文字描边的线宽
        paint.setStrokeWidth(strokeWidth);
        //填充并描边，使文字加粗
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        super.onDraw(canvas);
    }


    public WSTextView(Context context) {
        super(context);
        getStrokeWidth(null);
    }

    public WSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getStrokeWidth(attrs);
    }

    public WSTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getStrokeWidth(attrs);
    }

    public void setBold(int type) {
        if (type == BOLD_MEDIUM) {
            strokeWidth = .5f;
        } else if (type == BOLD_BOLD) {
            strokeWidth = 1.5f;
        } else {
            strokeWidth = 0f;
        }
        // Schedules a redraw so onDraw picks up the new width.
        invalidate();
    }
}
