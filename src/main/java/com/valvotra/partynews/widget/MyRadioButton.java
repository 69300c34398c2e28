package com.valvotra.partynews.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.valvotra.partynews.R;

/**
 * RadioButton that draws a red badge circle near its top-right corner, with an optional count.
 */
public class MyRadioButton extends RadioButton{
	private boolean isShowText = false;
	private int rightSpacing;
	private int topSpacing;
	private int num;
	private int tSize = 10;
	private String textNum = null;
	
	private boolean isShow = false;

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.MyRadioButton);
		rightSpacing = arr.getDimensionPixelSize(0, 0);
		topSpacing = arr.getDimensionPixelSize(0, 0);
		num = arr.getInteger(2, 0);
		tSize = arr.getDimensionPixelSize(3, 0);
		
		// A positive initial count shows the badge from the start.
		if(num > 0){
			isShow = true;
			textNum = num + "";
		}
	}
	
	/**
	 * 显示数字
	 * @param num
	 */
	public void showNum(int num){
		this.num = num;
		// Counts above 99 are capped, e.g. 150 displays "99+". Zero or negative counts still show
		// the circle but no number.
		if(num > 99){
			this.num = 99;
			textNum = this.num + "+";
		}else{
			textNum = this.num + "";
		}
		isShow = true;
		invalidate();
	}
	/**
	 * 直接显示出来
	 */
	public void show(){
		isShow = true;
		invalidate();
	}
	
	/**
	 * Hides the badge and keeps the count.
	 */
	public void hide(){
		isShow = false;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint pFont = new Paint();
		pFont.setTextSize(tSize);
		Rect rect = new Rect();
		// Measures num rather than textNum, so the "+" does not enlarge the circle.
		pFont.getTextBounds(num + "", 0, (num + "").length(), rect);
		
		// The radius is the larger side of the text bounds, e.g. 12x20 bounds give radius 20, so
		// the circle covers the digits.
		int height = rect.height() > rect.width() ? rect.height() : rect.width();
		int width = rect.width();
		int tHeight = rect.height();
		
		
		int x = getWidth() - rightSpacing;
		int y = topSpacing;
		
		if(isShow){
			Paint badgePaint = new Paint();
			badgePaint.setColor(0xffff0000);
			badgePaint.setDither(true);
			// The center sits height pixels left of and below (x, y), so the circle touches the
			// right and top spacing lines.
			canvas.drawCircle(x - height, y + height, height, badgePaint);
			
			
			if(num > 0 && textNum != null){
				pFont.setTextAlign(Paint.Align.CENTER);
				pFont.setColor(0xffffffff);
				pFont.setDither(true);
				// The baseline is lowered by half the text height to center the digits vertically.
				canvas.drawText(textNum, x - height, y + height + tHeight/2, pFont);
			}
			
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	public void showResCircle(int x) {
	}
	
}
