/*
 * Draws a list of SmsMessage items as green rounded bubbles, each with its date above it and its
 * text cut into lines of 12 characters, and lets a press pick one message for a context menu.
 * layoutBubbles computes each bubble's rectangle and the total contentHeight, which onMeasure
 * reports. draw repeats the same arithmetic while painting and rebuilds bubbleRects, so touches
 * match what is shown. onTouchEvent maps a press to the message whose rectangle holds it, and
 * getCurrentSmsInfo hands that choice to the code handling the four menu items. setSmsInfo swaps
 * the list and lays it out again.
 */
package com.wellevo.smslist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;

import com.wellevo.model.SmsMessage;
import com.tinytech.autofestivalsms.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Vector;

/**
 * 此View把指定的簡訊清單內容繪製產生
 * @see com.wellevo.model.SmsMessage
 */
@SuppressLint("ViewConstructor")
public final class SmsListView extends View {

	// 簡訊資訊
	private List smsList = null;
	// 螢幕寬度
	private int screenWidth = 0;
	// 內容高度
	private int contentHeight = 0;
	// 泡泡繪製工具
	private Paint bubblePaint = new Paint();
	// 背景繪製工具
	private Paint backgroundPaint = new Paint();
	// 日期繪製工具
	private Paint datePaint = new Paint();
	// 簡訊內容繪製工具
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// 每個簡訊內容矩形位置
	private Vector bubbleRects = new Vector();
	// 當前選取訊息
	private SmsMessage selectedSms = null;
	// 日期格式
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	/**
	 * 設定指定的簡訊資訊，傳入空值會呼叫NullPointerException.
	 * @throws NullPointerException 
	 * @param newSmsList 新的簡訊內容資訊
	 */

	public SmsListView(Context context, List newSmsList) {
		super(context);
		
		// 設定簡訊內容資訊
		smsList = newSmsList;
		
		// 設定捲動
		setScrollContainer(true);
	
		// 設定文字
		textPaint.setTextSize(30);
		
		// 設定泡泡
		bubblePaint.setColor(Color.argb(0xff, 0, 200, 0));
	
        // 取得螢幕寬度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Width comes from the display, not the parent, and is fixed at construction.
        screenWidth = dm.widthPixels;
        
        // 建立所有的簡訊泡泡內容
        layoutBubbles();
        
        // 設定日期繪製資訊
        datePaint.setTextSize(20);
        
        // 設定背景顏色
        backgroundPaint.setColor(Color.argb(0xff, 0xe8, 0xf2, 0xfe));

	}
	
	// 計算出簡訊內容的位置
	private void layoutBubbles(){
		
        Rect dateSize = new Rect(); 	// 取得日期文字大小資訊
        Rect txtSize = new Rect(); 		// 取得內容文字大小資訊
        // Layout starts 50 pixels from the top; this arithmetic must stay identical to draw's, or
        // hit rectangles and measured height drift from what is painted.
        int y = 50;
        bubbleRects.clear(); // 清除簡訊位置資訊
        // 計算每個簡訊的矩形
        for(int id = 0; id < smsList.size(); ++id){
        	
        	String text = ((SmsMessage)smsList.get(id)).content; // 取得內容資訊
        	// Messages with null content get an empty rect, which no press falls in, so that
        	// bubbleRects keeps the list's indexes; they do not advance y.
        	if(text != null){
	        	
	        	float textHeight = 0; // 內容高度
	        	float textWidth = 0;  // 內容最大寬度
	        	Vector textList = new Vector();
	        	Vector lineHeightList = new Vector();
	        	// Line count rounds up; a 30-character text gives 30/12 = 2 plus 1 for the
	        	// remainder, so 3 lines: characters 0–12, 12–24 and 24–30.
	        	int size = text.length() / 12;
	        	if(text.length() % 12 != 0){
	        		++size;
	        	}
	        	for(int i = 0; i < size; ++i){
	        		int len = (i + 1) * 12;
	        		if(len > text.length()){
	        			len = text.length();
	        		}
	        		String txt = text.substring(i * 12, len);
	        		textList.add(txt);
	        		textPaint.getTextBounds(txt, 0, txt.length(), txtSize);
	        		// Each line takes its measured bound height plus a 3-pixel gap.
	        		float height = txtSize.height() + 3;
	        		textHeight += height;
	        		lineHeightList.add(Float.valueOf(height));
	        		if(txtSize.width() > textWidth){
	        			textWidth = txtSize.width();
	        		}		        		
	        	}
	        	
	        	// dateSize is never measured, so its height adds 0 and y moves down 25. From y =
	        	// 50 that gives 75, so the bubble spans from 60 down to 75 + textHeight + 15, and
	        	// from x 45 to 75 + textWidth.
	        	y += dateSize.height() + 10 + 15;
	        	RectF rect = new RectF(45, y - 15, 60 + textWidth + 15, y + textHeight + 15);
	        	bubbleRects.add(rect);
	        	// y is an int, so the compound add truncates the float height.
	        	y += textHeight + 50;
        	} else {
        		bubbleRects.add(new RectF());
        	}
        }
        // An empty list leaves y at 50, giving a height of 100.
        contentHeight = y + 50;
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
        Rect dateSize = new Rect(); 	// 取得日期文字大小資訊
        Rect txtSize = new Rect(); 		// 取得內容文字大小資訊
        int y = 50;	    
        // Rebuilt on every draw, in the same index order as smsList, so a touch always tests the
        // rectangles last painted.
        bubbleRects.clear(); // 清除簡訊位置資訊
        // 繪製每個簡訊內容
        for(int id = 0; id < smsList.size(); ++id){
        	
        	String text = ((SmsMessage)smsList.get(id)).content; // 取得內容資訊
        	String date = dateFormat.format(((SmsMessage)smsList.get(id)).date); // 取得日期資訊
        	if(text != null){
	        	
	        	float textHeight = 0; // 內容高度
	        	float textWidth = 0;  // 內容最大寬度
	        	Vector textList = new Vector();
	        	Vector lineHeightList = new Vector();
	        	int size = text.length() / 12;
	        	if(text.length() % 12 != 0){
	        		++size;
	        	}
	        	for(int i = 0; i < size; ++i){
	        		int len = (i + 1) * 12;
	        		if(len > text.length()){
	        			len = text.length();
	        		}
	        		String txt = text.substring(i * 12, len);
	        		textList.add(txt);
	        		textPaint.getTextBounds(txt, 0, txt.length(), txtSize);
	        		float height = txtSize.height() + 3;
	        		textHeight += height;
	        		lineHeightList.add(Float.valueOf(height));
	        		if(txtSize.width() > textWidth){
	        			textWidth = txtSize.width();
	        		}		        		
	        	}
	        	
	        	// The date's baseline sits at y, and the bubble begins 10 pixels below it.
	        	canvas.drawText(date, 60,  y, datePaint);
	        	
	        	int lastY = y + dateSize.height() + 10 + 15;
	        	RectF rect = new RectF(45, lastY - 15, 60 + textWidth + 15, lastY + textHeight + 15);
	        	bubbleRects.add(rect);
	        	
	        	canvas.drawRoundRect(rect, 10, 10, bubblePaint);

	        	
	        	// 繪製內容
	        	float lineY = lastY;
	        	// The first baseline is one line height below the bubble's text top, and each
	        	// later line adds the previous line's height. Heights 25 and 25 give baselines at
	        	// lastY + 25 and lastY + 50.
	        	if(!lineHeightList.isEmpty()){
	        		lineY += (Float)lineHeightList.get(0);
	        	}
	        	for(int i = 0; i < textList.size(); ++i){	        		
	        		if(i > 0){
	        			lineY += (Float)lineHeightList.get(i - 1);
	        		}
	        		canvas.drawText((String)textList.get(i), 60, lineY, textPaint);	 
	        	}
	        	
	        	// Advances to the next message's date baseline, truncated to int as in
	        	// layoutBubbles.
	        	y = (int)(lastY + (50 + textHeight));
        	} else {
        		bubbleRects.add(new RectF());
        	}
        }
        // Keeps the height that onMeasure reports in step with what was just drawn.
        contentHeight = y + 50;

	}
	
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both measure specs are ignored: the view always asks for full screen width and its whole
		// content height, leaving scrolling to its container.
		setMeasuredDimension(screenWidth, contentHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 取得點選的訊息資訊
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			float x = event.getX();
			float y = event.getY();
			// 決定點選的訊息
			boolean findOne = false;
			// The first rectangle containing the point wins. Its index is also the message's
			// index, because an empty rectangle holds the place of each null-content message.
			for(int i = 0; i < bubbleRects.size(); ++i){
				RectF rect = (RectF)bubbleRects.get(i);
				if(rect.contains(x, y)){
					findOne = true;
					selectedSms = (SmsMessage)smsList.get(i);
					break;	
				}
			}
			// A press outside every bubble is consumed here, so View's default press handling
			// never starts, and selectedSms keeps its earlier value.
			if(findOne == false){
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * 設定上下文選單建立時的監聽器
	 * @param l 上下文選單監聽器
	 * @see android.view.View#setOnCreateContextMenuListener(OnCreateContextMenuListener)
	 */
	@Override
	public void setOnCreateContextMenuListener(
			View.OnCreateContextMenuListener l) {
		super.setOnCreateContextMenuListener(l);
	}
	
	/**
	 * 取得當前已選選的訊息資訊
	 * @return SmsMessage 已選的訊息資訊
	 * @see com.wellevo.model.SmsMessage
	 */
	public SmsMessage getCurrentSmsInfo(){
		return selectedSms;
	}
	
	/**
	 * 建立簡訊內容清單操作上下文選單
	 * @param menu 上下文選單
	 * @see android.view.View#onCreateContextMenu(ContextMenu)
	 */
	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
        // Four items in group 0, all with order 0; a menu selection reports one of these ids.
        menu.add(0, R.id.content_layout_forward, 0, R.string.conent_layout__forward);
        menu.add(0, R.id.content_layout_copy, 0, R.string.content_layout_box_copy);
        menu.add(0, R.id.content_layout_call, 0, R.string.content_layout_call);
        menu.add(0, R.id.content_layout_delete , 0, R.string.content_layout_delete);
        super.onCreateContextMenu(menu);
    }
	
	/**
	 * 改變簡訊資訊
	 * @param smsInfo 新的簡訊內容資訊
	 * @throws NullPointerException
	 * @see com.wellevo.model.SmsMessage
	 */
	public void setSmsInfo(List smsInfo) {
		smsList = smsInfo;
		// Layout is recomputed before invalidating, so the rectangles and contentHeight fit the
		// new list even before the next draw.
		layoutBubbles();
		invalidate();
	}	
}
