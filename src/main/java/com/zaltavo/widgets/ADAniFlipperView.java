/*
 * Shows a list of notice strings one at a time in a single text view inside a view flipper,
 * looping through the list on a timer. init stores the strings and the delay, and startScroll
 * posts the first LOOP message. The handler then shows one string per message and posts the next
 * one after the delay, until stopScroll removes the pending message. Each change of text goes
 * through showNext, so the animations chosen by SetCustomAnimation play on every switch. The
 * remaining setters pass look settings on to the flipper or the text view.
 */
package com.zaltavo.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import java.util.ArrayList;

/**
 * 动画滚动公告，支持自定义动画
 **/
public class ADAniFlipperView extends LinearLayout {

    private Animation mAnimationIn;
    private Animation mAnimationOut;

    private AnimationSet mAnimationInSet;
    private AnimationSet mAnimationOutSet;

    private WindowManager manager;
    /**
     * Starts as an empty list, so startScroll does nothing before init. init replaces it with the
     * caller's list, and the handler reads it by index on every tick.
     */
    private ArrayList<String> content = new ArrayList<String>();

    /**
     * Delay in milliseconds between two shown strings, used when posting each next LOOP message.
     */
    private int handlerdelaytime;

    /**
     * Used only as the message code of the scrolling loop, not as a time span.
     */
    private static final int LOOP = 10000;
    
    /**
     * Orientation codes taken by SetCustomAnimation. Codes 1 and 3 only bring the new text in,
     * codes 2 and 4 also move the old text out the opposite way, and code 5 fades.
     */
    private static final int DOWN_TO_UP = 1;
    private static final int DOWN_TO_UP_CON = 2;
    private static final int UP_TO_DOWN = 3;
    private static final int UP_TO_DOWN_CON = 4;
    private static final int FADE_ANI = 5;
        
    //公告显示文字
    private ADMargueeTextView mScrollText;
    
    /**
     * Built with no looper argument, so it runs on the thread that creates the view. Each LOOP
     * message shows the string at contentindex, advances it and schedules the next message.
     * Example with three strings and a 3000 ms delay: strings 0, 1 and 2 appear 3000 ms apart.
     */
    private Handler mHandler = new Handler(){  
        public void handleMessage(Message msg) {   
         switch (msg.what) {   
              case(LOOP): { 
                  if(contentindex < content.size()){
                      //send message to play   
                      showText(manager,content.get(contentindex));
                      contentindex++;
                      mHandler.sendMessageDelayed(mHandler.obtainMessage(LOOP), handlerdelaytime);
                  }else{
                      // Once the index passes the end, it goes back to 0 and a message is posted
                      // with no delay. So in the example, string 0 reappears 3000 ms after string
                      // 2, not 6000 ms.
                      contentindex = 0;
                      mHandler.sendMessage(mHandler.obtainMessage(LOOP));
                  }
                        
                  break; 
              } 
          } 
         }   
    };
    private MyViewFlipper mViewFlipper;
    
    /**
     * Index of the next string to show; getContentIndex also reads it.
     */
    private int contentindex = 0;
    
    /**
     * Both constructors build the same tree: this layout holds the flipper, and the flipper holds
     * the one text view whose text is swapped.
     */
    public ADAniFlipperView(Context context) {
        super(context);
        mViewFlipper = new MyViewFlipper(context);
        mScrollText = new ADMargueeTextView(context);
        mViewFlipper.addView(mScrollText);
        addView(mViewFlipper);
    }
    
    public ADAniFlipperView(Context context,AttributeSet attrs) {
        super(context,attrs);
        mViewFlipper = new MyViewFlipper(context);
        mScrollText = new ADMargueeTextView(context);
        mViewFlipper.addView(mScrollText);
        addView(mViewFlipper);
    }
    
    /**
     * Returns the index of the string shown last. After string 2 is shown contentindex is 3, so
     * this returns 2. Before the first tick, and right after the wrap to 0, it returns 0.
     */
    public int getContentIndex(){
        return contentindex-1>=0?contentindex-1:0;
    }
    /**
     * 初始化WindowManager,设置待显示字符内容,消息滚动频率（毫秒）
     * */
    public void init(WindowManager manager,ArrayList<String> content,int handlerdelaytime){
        // Must run before startScroll. The list reference is stored as given, so later changes to
        // it show up on the next ticks.
        this.manager = manager;
        this.content = content;
        this.handlerdelaytime = handlerdelaytime;
    }

    public void startScroll(){
        if(!content.isEmpty()){
            // Posted at once, so the first string shows without waiting one delay.
            mHandler.sendMessage(mHandler.obtainMessage(LOOP));
        }
    }
    
    public void stopScroll(){
        // Removes only pending LOOP messages and keeps contentindex. A later startScroll therefore
        // continues with the next string rather than the first.
        mHandler.removeMessages(LOOP);
    } 

    /**
     * 切换并显示
     **/

    public void showText(WindowManager manager,String noticeinfo) {
        //Define ScrollTextView syle by Yourseft
        mScrollText.setText(noticeinfo);
        // The flipper holds just this one text view, so showNext lands on that same view again.
        // The text is set first, so the transition runs with the new string already in place.
        mViewFlipper.showNext();
    }
    
    //设置滚动窗口背景
    public void setFlipperBackgroundDrawable(Drawable background){
        mViewFlipper.setBackgroundDrawable(background);
    }
    
  //设置滚动窗口背景
    public void setFlipperBackgroundColor(int color){
        mViewFlipper.setBackgroundColor(color);
    }
    
  //设置滚动窗口背景
    public void setFlipperBackgroundResource(int resource){
        mViewFlipper.setBackgroundResource(resource);
    }
    
    //设置公告内容尺寸
    public void setContentSize(float size){
        mScrollText.setTextSize(size);
    }
    
    /**
     * 设置公告内容显示颜色
     * @param color 
     * */
    public void setContentColor(int color){
        mScrollText.setTextColor(color);
    }
    
  //设置公告内容左侧小图标
    public void setContentDrawable(Drawable drawable){
        // Leaves a 10 px gap between icon and text. The icon keeps its intrinsic size and sits
        // left of the text.
        mScrollText.setCompoundDrawablePadding(10);
        mScrollText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }
    
    /**
     * Builds and installs the flipper's in and out animations for one of the five orientation
     * codes, each lasting duration milliseconds. Any other code leaves the current animations in
     * place.
     */
    public void SetCustomAnimation(int orientation,int duration){
        switch(orientation){
            case DOWN_TO_UP:
                mAnimationInSet = new CustomAnimationSet();
                mAnimationInSet.setInterpolator(new AccelerateInterpolator());  
                // Runs from one own height below the resting spot up to it, with no sideways
                // motion. For a 40 px tall text, it starts 40 px lower.
                TranslateAnimation in1 = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,        
                        Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF,        
                                1.0f,Animation.RELATIVE_TO_SELF, 0.0f);  
                mAnimationInSet.addAnimation(in1);  
                mAnimationInSet.setDuration(duration);  
  
                mAnimationOutSet = new CustomAnimationSet();  
            
                mAnimationOutSet.setInterpolator(new AccelerateInterpolator());  
                // Goes from 0 to 0 on both axes, so the outgoing view does not move.
                TranslateAnimation out1 = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,  
                        Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,  
                        Animation.RELATIVE_TO_SELF, 0.0f);  
                mAnimationOutSet.addAnimation(out1);  
                mAnimationOutSet.setDuration(duration);  
                mAnimationOutSet.setStartTime(500);  
                mViewFlipper.setInAnimation(mAnimationInSet);  
                mViewFlipper.setOutAnimation(mAnimationOutSet);  
                break;
            case DOWN_TO_UP_CON:  
                mAnimationInSet = new CustomAnimationSet();  
                mAnimationInSet.setInterpolator(new AccelerateInterpolator());  
                TranslateAnimation in2 = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,        
                        Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF,        
                                1.0f,Animation.RELATIVE_TO_SELF, 0.0f);  
                mAnimationInSet.addAnimation(in2);  
                mAnimationInSet.setDuration(duration);  
  
                mAnimationOutSet = new CustomAnimationSet();  
            
                mAnimationOutSet.setInterpolator(new AccelerateInterpolator());  
                // Moves the outgoing view up by its own height while the new one rises from below,
                // so the two scroll together.
                TranslateAnimation out2 = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,  
                        Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,  
                        Animation.RELATIVE_TO_SELF, -1.0f);  
                mAnimationOutSet.addAnimation(out2);  
                mAnimationOutSet.setDuration(duration);  
                mViewFlipper.setInAnimation(mAnimationInSet);  
                mViewFlipper.setOutAnimation(mAnimationOutSet);  
                break;
            case UP_TO_DOWN:  
                mAnimationInSet = new CustomAnimationSet();  
                mAnimationInSet.setInterpolator(new AccelerateInterpolator());  
                // Mirror of the first case: the new text drops in from one own height above.
                TranslateAnimation in3 = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,        
                        Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF,        
                                -1.0f,Animation.RELATIVE_TO_SELF, 0.0f);  
                mAnimationInSet.addAnimation(in3);  
                mAnimationInSet.setDuration(duration);  
  
                mAnimationOutSet = new CustomAnimationSet();  
            
                mAnimationOutSet.setInterpolator(new AccelerateInterpolator());  
                TranslateAnimation out3 = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,  
                        Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,  
                        Animation.RELATIVE_TO_SELF, 0.0f);  
                mAnimationOutSet.addAnimation(out3);  
                mAnimationOutSet.setDuration(duration);  
                mViewFlipper.setInAnimation(mAnimationInSet);  
                mViewFlipper.setOutAnimation(mAnimationOutSet);  
                break;
            case UP_TO_DOWN_CON:
                mAnimationInSet = new CustomAnimationSet();  
                mAnimationInSet.setInterpolator(new AccelerateInterpolator());  
                TranslateAnimation in4 = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,        
                        Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF,        
                                -1.0f,Animation.RELATIVE_TO_SELF, 0.0f);  
                mAnimationInSet.addAnimation(in4);  
                mAnimationInSet.setDuration(duration);  
  
                mAnimationOutSet = new CustomAnimationSet();  
            
                mAnimationOutSet.setInterpolator(new AccelerateInterpolator());  
                // The outgoing view leaves downward by its own height while the new one comes in
                // from above.
                TranslateAnimation out4 = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,  
                        Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,  
                        Animation.RELATIVE_TO_SELF, 1.0f);  
                mAnimationOutSet.addAnimation(out4);  
                mAnimationOutSet.setDuration(duration);  
                mViewFlipper.setInAnimation(mAnimationInSet);  
                mViewFlipper.setOutAnimation(mAnimationOutSet);  
                break;
            case FADE_ANI:  
                // Loads the platform fade animations and overrides their durations. They are kept
                // in mAnimationIn and mAnimationOut rather than in the sets.
                mAnimationIn = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);  
                mAnimationOut = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);  
  
                mAnimationIn.setDuration(duration);  
                mAnimationOut.setDuration(duration);  
  
                mViewFlipper.setInAnimation(mAnimationIn);  
                mViewFlipper.setOutAnimation(mAnimationOut);  
                break;  
            default:  
                break;  
        }
    }
    
    /**
     * super(false) lets each child keep its own interpolator instead of taking the set's. The
     * overrides tell the framework that the animation changes only the drawing matrix and never
     * the view's bounds.
     */
    private static class CustomAnimationSet extends AnimationSet {  
	    public CustomAnimationSet() {  
	         super(false);  
	    }
	  
	    @Override  
	    public boolean willChangeBounds() {  
	         return false;  
	    }  
	  
	    @Override  
	    public boolean willChangeTransformationMatrix() {  
	         return true;  
	    }  
    }
  
	    /**
	     * Reports bounds and matrix changes the same way as the set above, for a single
	     * translation.
	     */
	    private static class CustomTranslateAnimation extends TranslateAnimation {  
	    public CustomTranslateAnimation(int fromXType, float fromXValue,  
	             int toXType, float toXValue, int fromYType, float fromYValue,  
	             int toYType, float toYValue) {  
	         super(fromXType, fromXValue, toXType, toXValue, fromYType  
	                  ,fromYValue, toYType, toYValue);  
	    }  
	  
	    @Override  
	    public boolean willChangeBounds() {  
	         return false;  
	    }  
	  
	    @Override  
	    public boolean willChangeTransformationMatrix() {  
	         return true;  
	    }  
    }  

  //onDetachedFromWindow抛出IllegalArgumentException时停止翻页
    private class MyViewFlipper extends ViewFlipper {  
        public MyViewFlipper(Context context) {  
            super(context);  
        }  
  
        /**
         * Only IllegalArgumentException is caught, and flipping stops instead of the exception
         * leaving the detach. Any other exception still propagates.
         */
        @Override  
        protected void onDetachedFromWindow() {  
            try {  
                super.onDetachedFromWindow();  
            }   
            catch (IllegalArgumentException e) {  
                stopFlipping();  
            }  
        }  
    }  
}
