package com.zaltavo.hyb_core;

import com.zaltavo.utils.ADDebugger;

import java.util.Stack;

/**
 * webview 视图管理器
 * 
 */
public class ADViewManager {
	
	/**视图栈*/
	private Stack<ADWebView> mWebViewStack;
	/**
	 * The top of the stack is the current page, and index 0 is the first view pushed.
	 */
	private final String TAG = "ADViewManager";
	
	public ADViewManager() {
		mWebViewStack = new Stack<ADWebView>();
	}
	
	/**
	 * 窗口入栈
	 * @param element
	 */
	public void add(ADWebView element){
		mWebViewStack.push(element);
	}
	
	/**
	 * 获取栈顶视图元素
	 * @return 栈顶ADWebView 实例
	 */
	public ADWebView getCurrent(){
		if(!mWebViewStack.empty()){
			return mWebViewStack.peek();
		}else{
			return null;
		}
	}

	/**
	 * 获取堆栈
	 * @return
	 */
	public Stack<ADWebView> getmWebViewStack() {
		return mWebViewStack;
	}	

	/**
	 * 栈顶视图出栈
	 */
	public void Pop(){
		// Throws on an empty stack, whereas getCurrent returns null instead.
		if(mWebViewStack.size() <= 0){
			throw new IllegalArgumentException("view stack is empty!");
		}
		mWebViewStack.pop();
	}
	
	/**
	 * 获取视图总数
	 * @return 视图总数
	 */
	public int getViewSize(){
		return mWebViewStack.size();
	}
	
	/**
	 * 清空视图栈
	 */
	public void clear(){
		mWebViewStack.clear();
	}
	
	/**
	 * 视图栈是否为空
	 * @return 
	 */
	public boolean isEmpty(){
		return mWebViewStack.isEmpty();
	}
	
	/**
	 * 视图栈是否包含指定视图
	 * @param view 指定视图
	 * @return 是否包含
	 */
	public boolean isContain(ADWebView view){
		return mWebViewStack.contains(view);
	}
	
	/**
	 * 指定元素在栈中位置
	 * @param view 指定视图
	 * @return -1:不在栈中
	 */
	public int getIndex(ADWebView view){
		return mWebViewStack.indexOf(view);
	}
	
	/**
	 * 获取指定索引视图
	 * @param index 索引
	 * @return 指定视图
	 */
	public ADWebView getView(int index){
		if(mWebViewStack.isEmpty()){
			throw new IllegalArgumentException("view stack is empty!");
		}
		// Throws for an out-of-range index even when the stack is not empty.
		return mWebViewStack.elementAt(index);
	}
	
	/**
	 * 目标视图是否在栈顶
	 * @param view 目标视图
	 * @return 是否在栈顶
	 */
	public boolean isTopView(ADWebView view){
		if(!mWebViewStack.isEmpty()){
			// search counts from the top starting at 1 and compares with equals, so 1 means top.
			return mWebViewStack.search(view) == 1;
		}else{
			return false;
		}
	}
	
	/**
	 * 删除指定视图
	 * @param view 目标视图
	 */
	public void removeView(ADWebView view){
		if(isContain(view)){
			// Removes only the first match, counted from the bottom.
			mWebViewStack.remove(view);
		}
	}
	
	/**
	 * 删除指定位置视图
	 * @param index 指定位置
	 */
	public void removeView(int index){
		// Index 0, the bottom view, is never removed, and out-of-range indexes are ignored.
		if(index > 0 && index < mWebViewStack.size()){
			mWebViewStack.remove(index);
		}
	}
	
	/**
	 * 获取栈中元素
	 */
	public void getElementsString(){
		for(int i=0; i<mWebViewStack.size(); i++) {  
            ADDebugger.LogDeb(mWebViewStack.get(i).getClass().getSimpleName());  
        }  
	}
	
}
