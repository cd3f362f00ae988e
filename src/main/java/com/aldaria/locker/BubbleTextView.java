/*
 * A TextView that shows a shortcut's icon above its label, can paint a rounded count badge onto a
 * copy of that icon, and draws its text with a soft shadow and then a tighter one. bind must run
 * before setCount, because setCount reads the bound shortcut's icon and the badge colors stored by
 * bind. bind also stores this view on the shortcut info, so code holding the shortcut can reach
 * the view and call setCount.
 */
package com.aldaria.locker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class BubbleTextView extends TextView{
	private ShortcutInfo shortcut;
	private BadgeColors colors;
	private Context mContext;
	
	public BubbleTextView(Context context){
		super(context);
		init(context);
	}
	
	public BubbleTextView(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}
	
	public BubbleTextView(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs, defStyle);
		init(context);
	}
	
	/**
	 * Last count drawn. It starts at 0, so setCount(0) before any other count does nothing, and
	 * the plain icon set by bind stays.
	 */
	private int count = 0;
	
	// Draws a count bubble in the top right corner of the shortcut icon
	public final void setCount(int count_){
		// Redraws only when the count changes. Each redraw starts again from the unbadged
		// shortcut.icon, so badges never stack.
		if(this.count != count_){
			this.count = count_;
			Bitmap src = shortcut.icon;
			if(count == 0){
				setCompoundDrawablesWithIntrinsicBounds(null, new BitmapIconDrawable(src), null, null);
			}else{
				float density = getResources().getDisplayMetrics().density;
				Canvas canvas = new Canvas();
				// A mutable ARGB_8888 copy, so the canvas can paint the badge without altering the
				// shortcut's own icon.
				Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
				canvas.setBitmap(bitmap);
				Rect rect = new Rect();
				// Counts of 1000 or more show as "999+".
				String c = count < 1000 ? String.valueOf(count) : "999+";
				
				// The font shrinks as digits grow: 14 for one digit, 12 for two, and 10 for three
				// digits or "999+", each scaled by density.
				float fontSize = count < 10 ? 14.f : count < 100 ? 12.f : 10.f; 
				
				Paint pText = new Paint();
				pText.setTypeface(Typeface.DEFAULT_BOLD);
				pText.setTextSize(density * fontSize);
				pText.setColor(colors.getTextColor());
				pText.setAntiAlias(true);
				
				pText.getTextBounds(c, 0, c.length(), rect);
				int textHeight = rect.bottom - rect.top;
				int textWidth = rect.right - rect.left;
				int bubbleHeight = (int) (20 * density);
				
				// The bubble is at least as wide as it is tall, and widens to fit the text plus
				// 5px on each side. For example, at density 2 the height is 40, and 60px-wide text
				// gives a width of 70.
				int bubbleWidth = Math.max(textWidth + 5 * 2, bubbleHeight);
				RectF bubbleRect = new RectF(0,0,bubbleWidth, bubbleHeight);
				
				Paint pBubble = new Paint();
				pBubble.setColor(colors.getBackgroundColor());
				pBubble.setAntiAlias(true);
				
				int innerHeight = (int) (bubbleHeight * .932f);
				int innerWidth = (int) (bubbleWidth * .932f);
				// The inner rect is inset by about 6.8% of each dimension on the left and top and
				// keeps 93.2% on the right and bottom, leaving a thin ring of background colour.
				// For example, a 40x40 bubble gives an inner rect from (3,3) to (37,37).
				RectF innerRect = new RectF(bubbleWidth - innerWidth, bubbleHeight - innerHeight, innerWidth, innerHeight);
				
				Paint pInner = new Paint();
				pInner.setColor(colors.getInnerColor());
				pInner.setAntiAlias(true);
				
				int iconWidth = bitmap.getWidth();
				boolean needShift = iconWidth > bubbleWidth;
				if(needShift){
					// Moves the origin so the bubble hugs the icon's right edge. If the icon is no
					// wider than the bubble, the bubble stays at x=0.
					canvas.translate(iconWidth - bubbleWidth, 0);
				}
				
				canvas.drawRoundRect(bubbleRect, bubbleHeight / 2, bubbleHeight / 2, pBubble);
				canvas.drawRoundRect(innerRect, innerHeight / 2, innerHeight / 2, pInner);
				// Subtracting rect.left and rect.top turns the baseline-relative text bounds into
				// a position that centres the glyphs in the bubble.
				canvas.drawText(c, (bubbleWidth - textWidth) / 2 - rect.left, (bubbleHeight - textHeight) / 2 - rect.top, pText);
				
				setCompoundDrawablesWithIntrinsicBounds(null, new BitmapIconDrawable(bitmap), null, null);
			}
		}
	}
	
	private void init(Context context){
		mContext = context;
		setShadowLayer(4f, 0, 2, 0xdd000000);
	}
	
	public final void bind(ShortcutInfo info, BadgeColors colors_){
		colors = colors_;
		setCompoundDrawablesWithIntrinsicBounds(null, new BitmapIconDrawable(info.icon), null, null);
		info.view = this;
		shortcut = info;
		int padding = getResources().getDimensionPixelSize(R.dimen.shortcut_padding);
		setPadding(padding, 0, padding, 0);
	}
	
	@Override
	public void draw(Canvas canvas){
		// Text set to transparent gets one plain pass with no shadow, so no shadow shows without
		// visible text.
		if(getCurrentTextColor() == getResources().getColor(android.R.color.transparent)){
			getPaint().clearShadowLayer();
			super.draw(canvas);
		}else{
			getPaint().setShadowLayer(4f, 0, 2, 0xdd000000);
			super.draw(canvas);
			canvas.save();
			// The second pass is clipped to the area below the extended top padding, where the top
			// icon sits, so only the text gets the extra tight dark shadow on top of the soft one.
			canvas.clipRect(getScrollX(), getScrollY() + getExtendedPaddingTop(), getScrollX() + getWidth(), getScrollY() + getHeight(), Region.Op.INTERSECT);
			getPaint().setShadowLayer(1.75f, 0, 0, 0xCC000000);
			super.draw(canvas);
			canvas.restore();
		}
	}
}
