/*
 * EditText that makes text look bolder by drawing each glyph with both fill and stroke, using one
 * of three stroke widths. The level is read from the first entry of the styled attributes at
 * construction, or set later through setBold. onDraw puts the stored width on the text paint
 * before every draw.
 */
package rentaro.sdks.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.soltefen.hchess.mi.R;

@SuppressLint("AppCompatCustomView")
public class WSEditText extends EditText {

    /**
     * Level values used by the attribute and by setBold: 0 gives no stroke, 1 gives 0.5 and 2
     * gives 1.5.
     */
    public static final int BOLD_REGULAR = 0;
    public static final int BOLD_MEDIUM  = 1;
    public static final int BOLD_BOLD    = 2;
    float strokeWidth = 0f;

    private void getStrokeWidth(AttributeSet attributeSet) {
        if (attributeSet == null) {
            // Views created in code default to medium (0.5), while views inflated from XML without
            // the attribute read 0 and draw as regular.
            strokeWidth = .5f;
        } else {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.WSEditText);
            // Any value other than 1 or 2 falls through to a stroke width of 0.
            int        type       = typedArray.getInt(R.styleable.WSEditText_bold, BOLD_REGULAR);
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
        // The paint is restyled on every draw, so its stroke setting follows the current
        // strokeWidth.
        Paint paint = getPaint();
        //设置文字描边的线宽
        paint.setStrokeWidth(strokeWidth);
        //填充并描边，使文字加粗
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        super.onDraw(canvas);
    }


    public WSEditText(@NonNull Context context) {
        super(context);
        getStrokeWidth(null);
    }

    public WSEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        getStrokeWidth(attrs);
    }

    public WSEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        // Only a redraw is scheduled; no new layout is requested.
        invalidate();
    }
}
