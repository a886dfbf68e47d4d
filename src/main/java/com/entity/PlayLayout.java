/*
 * Shows video channels as square grids of VideoCanvas tiles, one grid per ViewPager page, and
 * starts only the tiles on the visible page. Slot i sits on page i / onePageNums. The arrays
 * canvas, iPlayFlowState and reconnectTime share that flat index and are resized together by
 * initeViewPagerContents. A background poller reads each visible tile's state and passes it to
 * reconnet, which drives a per-slot retry state machine. It also posts a STATE message to the UI
 * handler, which updates the tile buttons and reports the selected slot to the
 * StateChangeListener. Taps, double taps and pinches change the selection or the grid size through
 * setOnePageNum and setOnePageOneNum. setRefreshListhandler must come before initeData, and
 * setStateChangeListener and setTitleView before any touch or state report, because those fields
 * are read without null checks.
 */
package com.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CyteNia.AcLiveList;
import com.CyteNia.PlayNode;
import com.CyteNia.R;
import com.adapter.PlayViewPagerAdapter;
import com.utils.ApplicationUtils;
import com.widget.MyDialog;

import java.util.List;

/**
 * Implements Runnable only so that clickHandler can post this to clear the double-tap counter 200
 * ms after a first tap.
 */
public class PlayLayout extends ViewPager implements Runnable{
	/**
	 * Held through setShowListener and getShowListener; no method of this interface is called
	 * inside this class.
	 */
	public interface ShowStopLayoutListener{
		void showStateListener(boolean isShow);
		void isStop(boolean isStop);
		void isMoveVisibleListener(boolean isVisible);
	}
	Handler refreshListhandler;
	List<PlayNode> nodeList;
	private Context con;
	/**
	 * Number of pages, computed as ((total - 1) / onePageNums) + 1.
	 */
	int pageNums = 0;
	/**
	 * Slots per page. canvas() lays each page out with sqrt(onePageNums) tiles per row.
	 */
	public int onePageNums =ROW_TOTAL_4;
	int currentPage = 0;
	/**
	 * Empty until initeData builds one canvas per slot.
	 */
	public VideoCanvas [] canvas =new VideoCanvas[pageNums];
	private volatile boolean isRun = false;
	/**
	 * Flat index of the selected slot; most single-channel actions act on canvas[index].
	 */
	public int index =0;
	/**
	 * count and fTime hold the double-tap state for isDoubleClick.
	 */
	private int count=0;
	private long fTime=0;
	float cx=0,cy=0;
	boolean isMoved=false;
	private boolean isScreenScale;
	private boolean isShow;
	private boolean isSinglePlayView = false;
	public boolean isLand=false;
	boolean isMoveStop=false;
	boolean isShowPtz=false;
	private MyDialog dialog;
	public Handler stopHandler= new Handler();
	StopRunable stopRunble = new StopRunable();
	public Handler clickHandler=new Handler();
	/**
	 * Pixel size of the whole pager, set by freshView and divided by canvas() into tile sizes.
	 */
	public int playWidth=0;
	public int playHight=0;
	ShowStopLayoutListener showListener;
	int row=0;
	/**
	 * Number of play nodes. Only slots below it are started or stopped automatically.
	 */
	public int total = 0;
	public boolean fragmentIsStop = false;
	
	public int viewsNum;
	public RelativeLayout[] contentViews;
	PlayViewPagerAdapter playViewPagerAdapter;
	int playState;
	/**
	 * Codes returned by VideoCanvas.getState, also stored per slot in iPlayFlowState. Only
	 * reconnet handles RECONNECT.
	 */
	public static final byte READY=0;
	public static final byte CONNECTTING=1;
	public static final byte PLAYING=2;
	public static final byte CONNECTTING_FAIL=3;
	public static final byte STOP=4;
	public static final byte RECONNECT=12;
	public static final int ROW_TOTAL_1 = 1;
	public static final int ROW_TOTAL_4 = 4;
	public static final int ROW_TOTAL_9 = 9;
	public static final int ROW_TOTAL_25 = 25;
	public static final int ROW_TOTAL_12 = 12;
	public static final int ROW_TOTAL_16 = 16;
	public static final int ROW_TOTAL_8 = 8;
	
	/**
	 * Negative states reported for login failures. reconnet keeps the first two as a sticky flow
	 * state.
	 */
	private static final int NPC_D_MPI_MON_ERROR_USERID_ERROR = -101;
	private static final int NPC_D_MPI_MON_ERROR_USERPWD_ERROR = -102;
	private static final int NPC_D_MPI_MON_ERROR_REJECT_ACCESS = -111;
	
	
	/**
	 * Per-slot flow state driven by reconnet. A value of STOP means the poller must not revive the
	 * slot.
	 */
	int[] iPlayFlowState;/*根据这个Flow状态重连*/
	private float oldDist;
	private float newDist;
	/**
	 * Per-slot time in ms of the last connect attempt or state change, measured against the 20000,
	 * 10000 and 2000 ms timeouts in reconnet.
	 */
	long[] reconnectTime;//重连时间
	
	public static final int STATE=0;
	/**
	 * Created without a looper argument, so it binds to the constructing thread's looper. Poller
	 * messages therefore run there, not on the poll thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATE:
				// A report queued before the grid shrank may name a slot that is gone.
				if (msg.arg1 >= canvas.length) {
					break;
				}
				// While connecting, the progress view is left alone. Every other state hides it,
				// and STOP or READY also shows the add button.
				if (msg.arg2 != CONNECTTING) {
					canvas[msg.arg1].setProgressVisible(false);
					if (msg.arg2 == STOP || msg.arg2 == READY) {
						canvas[msg.arg1].setBtnAddVisible(true);
					} else {
						canvas[msg.arg1].setBtnAddVisible(false);
					}
				}
				// Only the selected slot is forwarded to the listener.
				if(PlayLayout.this.index==msg.arg1){
					sendSateMessage(msg.arg1,msg.arg2);
				}
				break;
			}
		}

		
	};
	/**
	 * Both constructors register the page listener that starts and stops tiles on page change.
	 */
	public PlayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(new ViewOnPageListener());
	}
	
	public PlayLayout(Context context) {
		super(context);
		setOnPageChangeListener(new ViewOnPageListener());
	}

	public Handler getRefreshListhandler() {
		return refreshListhandler;
	}

	public void setRefreshListhandler(Handler refreshListhandler) {
		this.refreshListhandler = refreshListhandler;
	}

	/**
	 * con must already be set by initeData. READY and any code not listed fall through to the
	 * ready string.
	 */
	String showState(int state)
	{
		String ret;
		if(state==CONNECTTING)
			ret=con.getString(R.string.connecting);
		else if(state==PLAYING)
			ret=con.getString(R.string.playing);
		else if(state==CONNECTTING_FAIL)
			ret=con.getString(R.string.connect_fail);
		else if(state==STOP)
			ret=con.getString(R.string.stop);
		else if(state==NPC_D_MPI_MON_ERROR_USERPWD_ERROR)
			ret = con.getString(R.string.NPC_D_MPI_MON_ERROR_USERPWD_ERROR);
		else if(state==NPC_D_MPI_MON_ERROR_USERID_ERROR)
			ret = con.getString(R.string.NPC_D_MPI_MON_ERROR_USERID_ERROR);
		else if(state==NPC_D_MPI_MON_ERROR_REJECT_ACCESS){
			ret = con.getString(R.string.connect_fail);
		}else if(state ==-112){
			ret = con.getString(R.string.alarminfo_equipment);
		}
		else
			ret=con.getString(R.string.ready);
		return ret;
	}
 
	
	/**
	 * Sends six listener callbacks for one slot. The frame rate is sent only when the state is
	 * PLAYING, and an empty string otherwise.
	 */
	public void sendSateMessage(int index,int state){
		Log.i("handleMessage" ,  index+"\u753b\u9762"+canvas[index].Name+"\u72b6\u6001\u662f\uff1a"+ state);
		stateChangeListener.stateChange(index, state,state==PLAYING?canvas[index].getPlayFrameRate():"",canvas[index].Name);
		stateChangeListener.isTalk(index, canvas[index].IsPPt());
		stateChangeListener.isPlaying(index, state==PLAYING);
		stateChangeListener.isRecord(index, canvas[index].getVideoRecordState());
		stateChangeListener.isAudio(index, canvas[index].IsAudio());
		stateChangeListener.isMainStream(index, canvas[index].stream);
	}
	
	/**
	 * Prepares the selected slot with parent id 0. canvas must already hold that slot.
	 */
	public void initeData(PlayNode node)
	{
		canvas[index].Prepare(0, node.getName(), node.getDeviceId(), node.getRoute(),true);
	}
	
	
	/**
	 * Builds the whole grid for nodeList in 4-slot pages. For example, 6 nodes give pageNums = 5 /
	 * 4 + 1 = 2 and 8 canvases, with slots 6 and 7 left empty. An empty list still gives (-1 / 4)
	 * + 1 = 1 page.
	 */
	public void initeData(Activity con,List<PlayNode> nodeList,boolean isScreenScale,
			int parentID)
	{
		this.isScreenScale=isScreenScale;
		this.con=con;
		// Without nodes there is nothing to show, so the hosting activity is closed.
		if (nodeList==null)
		{
			Log.i("initeData", "nodeList \u4e3a\u7a7a");
			con.finish();
			return;
		}
		this.nodeList=nodeList;
		total=nodeList.size();
		onePageNums=ROW_TOTAL_4;
		pageNums=(((total-1)/onePageNums)+1);
		currentPage = 0;
		index=0;
		contentViews= new RelativeLayout[pageNums];
		canvas=new VideoCanvas[pageNums*onePageNums];
		
		iPlayFlowState = new int[pageNums*onePageNums];
		reconnectTime = new long[pageNums*onePageNums];
		
		for( int i=0;i<pageNums*onePageNums;i++)
		{
			// Each canvas takes the refresh handler at creation, so setRefreshListhandler must be
			// called first. Its add button is bound to its own slot index.
			canvas[i]=new VideoCanvas(0, 0, con,isScreenScale);
			canvas[i].setRefreshListhandler(refreshListhandler);
			canvas[i].btnAdd.setOnClickListener(new AddOnClick(i));
		}
		
		
		for (int i=0;i<nodeList.size();i++)
		{
			PlayNode node=nodeList.get(i);
			// A null node leaves its slot unprepared, so it is never played.
			if (node!=null)
			{
				canvas[i].Prepare(parentID, node.getName(), node.getDeviceId(), node.getRoute(),true);
			}
			
		}
		// initeCanvas reaches setLand, which posts its own sizing and rebuild. The post below
		// queues one more after it. freshView casts the layout params to FrameLayout.LayoutParams,
		// so the view needs a FrameLayout parent when this runs.
		initeCanvas(total);
		PlayLayout.this.post(new Runnable() {
			
			@Override
			public void run() {
				freshView();
				initeViewPagerContents();
			}
		});
		
	}
	/**
	 * Rebuilds the pages for the current onePageNums and pageNums. It resizes the slot arrays,
	 * creates one RelativeLayout per page, installs a new adapter, then plays visible prepared
	 * tiles and stops played tiles on other pages.
	 */
	private void initeViewPagerContents() {
		// Tiles are reused in new page views, and addView fails for a view that still has a
		// parent, so the old pages are emptied first.
		if(contentViews != null){
			for (int i = 0; i < contentViews.length; i++) {
				if (contentViews[i] != null) {
					contentViews[i].removeAllViews();
				}
			}
		}
		
		// Existing slots keep their canvas and flow state, and new slots start READY. If the new
		// size is smaller, slots past it are dropped. For example, 6 nodes going from 9 per page
		// (9 slots) back to 4 per page (8 slots) lose slot 8.
		VideoCanvas [] tempCanvas =new VideoCanvas[onePageNums*pageNums];
		int[] tiPlayFlowState = new int[pageNums * onePageNums];
		long[] treconnectTime = new long[pageNums*onePageNums];
		for (int i = 0; i < tempCanvas.length; i++) {
			if(i<canvas.length){
				tempCanvas[i]=canvas[i];
				tiPlayFlowState[i] = iPlayFlowState[i];
				treconnectTime[i] = reconnectTime[i];
			}else{
				tempCanvas[i]=new VideoCanvas(0, 0, con,isScreenScale);
				tempCanvas[i].setRefreshListhandler(refreshListhandler);
				tempCanvas[i].btnAdd.setOnClickListener(new AddOnClick(i));
				tiPlayFlowState[i]=READY;
				treconnectTime[i] = System.currentTimeMillis();
			}
		}
		iPlayFlowState = tiPlayFlowState;
		reconnectTime = treconnectTime;
		canvas = tempCanvas;
		for (int i = 0; i < canvas.length; i++) {
			int page = i / onePageNums;
			// A page view is created at the first slot of each page, and canvas() adds all of that
			// page's tiles to it.
			if (i % onePageNums == 0) {
				RelativeLayout view = new RelativeLayout(con);
    			canvas(view, page, onePageNums);
    			view.setOnTouchListener(new ParentViewListener());
    			contentViews[page] = view;
			}
		}
		playViewPagerAdapter = new PlayViewPagerAdapter(contentViews);
		setAdapter(playViewPagerAdapter);
		// The page that holds the selection. For example, index 5 with 4 per page is page 1.
		currentPage =index/ onePageNums;
		
		for (int i = 0; i < canvas.length; i++) {
			if(i<total){
				if (i >= currentPage * onePageNums && i < currentPage * onePageNums + onePageNums) {
					if(!canvas[i].isPlayed()&&canvas[i].isPrepared()){						
						// Tiles whose tempbCleanLastView is set are not restarted here.
						if(!canvas[i].tempbCleanLastView){
							iPlayFlowState[i]=CONNECTTING;
							reconnectTime[i] = System.currentTimeMillis();
							canvas[i].Play();
						}
					}
				} else if (canvas[i].isPlayed()) {
					try {
						canvas[i].SetbCleanLastView(false);
						canvas[i].Stop();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		setCurrentItem(currentPage);
		
		
	}
	
	
	
	/**
	 * Changes the grid size. Nothing happens if the size is unchanged. contentViews must exist, so
	 * initeData must have run.
	 */
	public void setOnePageNum(int num){
		if(num!=onePageNums){
			onePageNums  = num;
			// For example, 6 nodes at 9 per page give pageNums = 5 / 9 + 1 = 1.
			pageNums =(((total-1)/onePageNums)+1);
			isShowPtz  = false;
			stateChangeListener.showControlBtn(index, isShowPtz);
			for(int i=0;i<contentViews.length;i++){
				contentViews[i].removeAllViews();
			}
			contentViews = new RelativeLayout[pageNums];
			// A selected slot past the smaller grid moves to the first slot of its last page.
			if (index >= pageNums * onePageNums) {
				index = (pageNums - 1) * onePageNums;
			}
			initeViewPagerContents();
			selectCanvas(index);	
		} 
	}
	
	/**
	 * Grid size before entering single view. Double tap restores it.
	 */
	public int preOnePageNums =ROW_TOTAL_1;
	/**
	 * Switches to one tile per page and keeps the slot count. For example, 2 pages of 4 become 8
	 * pages of 1, so the arrays keep their length and no slot is dropped.
	 */
	public void setOnePageOneNum(int index){
		this.preOnePageNums = onePageNums;
		onePageNums  = ROW_TOTAL_1;
		pageNums = pageNums*preOnePageNums;
		this.index = index;
		for(int i=0;i<contentViews.length;i++){
			contentViews[i].removeAllViews();
		}
		contentViews = new RelativeLayout[pageNums];
		initeViewPagerContents();
		Log.d("setOnePageOneNum", "canvas length="+canvas.length+",onePageNums="+onePageNums+",pageNums="+pageNums+",currentPage="+currentPage+",index="+index);
		selectCanvas(index);	
	}
	
	
	/**
	 * Runs on the poller thread for each visible slot on each pass, and moves iPlayFlowState[i] by
	 * the reported state. Retries are posted to the UI handler as PlayRunnble. Slots the user
	 * stopped are skipped.
	 */
	private void reconnet(int i,int state) {
		if (i>=iPlayFlowState.length||iPlayFlowState[i]==STOP) {
			return;
		}
		if (state == NPC_D_MPI_MON_ERROR_USERID_ERROR
				|| state == NPC_D_MPI_MON_ERROR_USERPWD_ERROR) {
			// wrong user id or password: keep the error state, no reconnect
			iPlayFlowState[i] = state;

		} else {

			switch (iPlayFlowState[i]) {

			// Example: play at t = 0, and a state of 0 or below at t = 3000 sets CONNECTTING_FAIL
			// with no retry. On the next poll the CONNECTTING_FAIL case sees 3000 > 2000 and posts
			// one. A state of 0 or below after 20000 ms posts a retry at once and resets the time.
			case CONNECTTING:
				if (state <= 0) {
					Log.i("playState", "\u7b49\u5f85\u8fde\u63a5\u4e2d\uff0cstate=" + state);
					long current = System.currentTimeMillis();
					iPlayFlowState[i] = CONNECTTING_FAIL;
					if (current - reconnectTime[i] > 20000) {
						reconnectTime[i] = current;
						handler.post(new PlayRunnble(i));
						Log.e("playState", "\u7b49\u5f85\u8fde\u63a5\u4e2d\uff0c\u8d85\u65f6\u91cd\u8fde\u8bbe\u590722222.");
					}
				} else if (state == CONNECTTING) {
					Log.i("playState", "1  \u7b49\u5f85\u8fde\u63a5\u4e2d\uff0cstate=" + state);
					long current = System.currentTimeMillis();
					if (current - reconnectTime[i] > 20000) {
						reconnectTime[i] = current;
						handler.post(new PlayRunnble(i));
						Log.e("playState", "\u7b49\u5f85\u8fde\u63a5\u4e2d\uff0c\u8d85\u65f6\u91cd\u8fde\u8bbe\u590722222.");
					}
				} else if (state == PLAYING) {
					Log.d("playState", "\u8fde\u63a5\u6210\u529f-->" + i);
					iPlayFlowState[i] = PLAYING;
					reconnectTime[i] = System.currentTimeMillis();
				} else if (state == CONNECTTING_FAIL) {
					iPlayFlowState[i] = CONNECTTING_FAIL;
					reconnectTime[i] = System.currentTimeMillis();
					Log.e("playState", "\u8fde\u63a5\u8bbe\u5907\u5931\u8d25.");
				}
				break;
			case READY:
				break;
			// Negative states are tolerated for 10 s after the last reset. For example, PLAYING
			// since t = 0 and negative at t = 4000 is ignored, but at t = 12000 it becomes
			// CONNECTTING_FAIL. Any other non-playing state fails at once.
			case PLAYING:
				if (state < 0) {
					long current = System.currentTimeMillis();
					if (current - reconnectTime[i] > 10000) {
						iPlayFlowState[i] = CONNECTTING_FAIL;
						reconnectTime[i] = current;
					}
				}else if (state != PLAYING) {
					iPlayFlowState[i] = CONNECTTING_FAIL;
					reconnectTime[i] = System.currentTimeMillis();
				}
				break;
			// reconnectTime is not updated here, so after 2 s a retry is posted on every poll
			// until PlayRunnble moves the slot to CONNECTTING.
			case CONNECTTING_FAIL:
				long ct = System.currentTimeMillis();
				if (ct - reconnectTime[i] > 2000) {
					handler.post(new PlayRunnble(i));
					Log.e("playState", "\u8fde\u63a5\u5931\u8d25\uff0c\u91cd\u8fde\u8bbe\u59071111111111.");
				}
				break;
			case RECONNECT:
				Log.e("playState", "\u91cd\u8fde\u8bbe\u590744444.");
				handler.post(new PlayRunnble(i));
				break;
			}
		}
	}
	
	/**
	 * Runs on the handler's thread. It only acts on slots that still exist and are prepared.
	 */
	class PlayRunnble implements Runnable {
		int i = 0;

		public PlayRunnble(int i) {
			this.i = i;
		}

		@Override
		public void run() {
			Reconnect(i);
		}

		/**
		 * 
		 * reconnect,stop
		 * 
		 */
		public synchronized void Reconnect(int i) {
			// A canvas that still counts as played is only stopped. The reconnect itself happens
			// on a later retry, once it no longer counts as played. A retry queued before the grid
			// shrank may name a slot that is gone.
			if (i < canvas.length && canvas[i].isPrepared()) {
				if (canvas[i].isPlayed()) {
					canvas[i].stop();
				} else {
					iPlayFlowState[i] = CONNECTTING;
					reconnectTime[i] = System.currentTimeMillis();
					canvas[i].Reconnect();
				}
			}
		}
	}
	
	class ReconnectRun implements Runnable{
		int index = 0;
		public ReconnectRun(int i) {
			 this.index = i;
		}
		
		@Override
		public void run() {
			
		}
	}
	
	public boolean isLand (){
		return isLand;
	}
	
	/**
	 * Zeroes the cached sizes, then posts a resize, a rebuild and a reselect, so tiles are laid
	 * out with the new sizes.
	 */
	public void setLand(boolean isLand)
	{
		this.isLand=isLand;	
		playHight = 0;
		playWidth = 0;
		PlayLayout.this.post(new Runnable() {
			
			@Override
			public void run() {
				freshView();
				initeViewPagerContents();
				selectCanvas(index);	
			}
		});
	}
	
	/**
	 * Sizes the pager from the default display: width minus 5 px, and full height in landscape.
	 * For example, a 1080 px portrait width gives 1075 × (1075 × 9 / 10) = 1075 × 967.
	 */
	public void freshView(){
		WindowManager wm=(WindowManager)con.getSystemService(Context.WINDOW_SERVICE);
		int screenwidth=wm.getDefaultDisplay().getWidth()-5;
		int height=wm.getDefaultDisplay().getHeight();
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
		layoutParams.topMargin=0;
		layoutParams.rightMargin=0;
		if (isLand) {
			layoutParams.height=height;
			playHight=layoutParams.height;
		} else {
			layoutParams.height=screenwidth*9/10;
			playHight=layoutParams.height;
		}
		playWidth=screenwidth;
		layoutParams.width=screenwidth;
		layoutParams.gravity=Gravity.CENTER_VERTICAL;
		this.setLayoutParams(layoutParams);

	}
	public int gettotal()
	{
		return total;
		
	}
	public void settotal(int total)
	{
		this.total=total;
		
	}
	
	
	/**
	 * True while the state poller thread runs.
	 */
	public boolean isRun()
	{
		return isRun;
	}
	
	
	/**
	 * stop the selected channel
	 */
	public void stopRun()
	{
		stop(index);
	}
	
	
	
	public void release()
	{
		for(int i=0;i<canvas.length;i++)
		{
			if (canvas[i].isPrepared())
				canvas[i].release();
		}
	}
	
	/**
	 * PTZ commands go only to a played tile.
	 */
	public void setPTZ(int command,int value)
	{
		if (canvas[index].isPlayed())
		{
			canvas[index].player.SetPtz(command, value);
		}
	}
	
	
	/**
	 * play current view
	 */
	public void playCurrentPage()
	{
		// Walks flat slots 0 to onePageNums - 1, not the current page. The first prepared slot
		// already played is stopped and the method returns. Earlier slots are started and later
		// ones are left alone.
		for(int i=0;i<onePageNums;i++)
		{
			if(i<total&&canvas[i].isPrepared())
			{
				if(canvas[i].isPlayed())
				{
					canvas[i].stop();
					return;
				}
				play(i);
			}
		}
		
	}

	
	public void play()
	{
		if(canvas[index].isPrepared())
		{
			play(index);
		}
	}
	
	/**
	 * Play
	 */
	public void play(int i) {
		canvas[i].SetbCleanLastView(false);
		iPlayFlowState[i] = CONNECTTING;
		reconnectTime[i] = System.currentTimeMillis();
		canvas[i].Play();
		startGetState();
	}
	
	/**
	 * Polls the state of the channels on the current page.
	 */
	public  void startGetState() {
		if(!isRun)
		{	
		isRun = true;
		new Thread() {
			public void run() {
				try {
					synchronized (canvas) {
					while (isRun) {
						if(ApplicationUtils.netOK){
							if(canvas!=null)
							{
								int c = currentPage*onePageNums;
								for (int i =c ;i< onePageNums+c && (i<canvas.length||i<total) && canvas[i] != null;i++)
								{
									int state = canvas[i].getState();
									reconnet(i, state);
									Message message = new Message();
									message.what = STATE;
									message.arg1 = i;
									message.arg2 = state;
									handler.sendMessage(message);
									if(onePageNums==ROW_TOTAL_1)
											Thread.sleep(500);
									else if(onePageNums==ROW_TOTAL_4)
											Thread.sleep(100);
									else
											Thread.sleep(100);
								}
							}	
					     }	
					  }
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
		
		}
	}
	
	public void playAndStop() {
		// A tile reporting STOP is played. Otherwise the flow state is set to STOP first so the
		// poller does not reconnect the stopped tile.
		if (canvas[index].getState() == STOP) {
			play(index);
		} else {
			try {
				iPlayFlowState[index] = STOP;
				canvas[index].Stop();
				canvas[index].SetbCleanLastView(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * CurrentPlay Switch Stream
	 */
	public int setStream() {
		// Marking STOP before stopping keeps reconnet from treating the drop as a failure.
		// CONNECTTING with a fresh time then covers the stream switch. The canvas's result is
		// returned.
		if (canvas[index].getState() == PLAYING) {
			iPlayFlowState[index] = STOP;
			canvas[index].stop();
		}
		iPlayFlowState[index] = CONNECTTING;
		reconnectTime[index] = System.currentTimeMillis();
		return canvas[index].setStream();
	}

	/**
	 * Does nothing if the tile is not playing, unlike snap(), which shows a toast.
	 */
	public void snap(String ImgFileName) throws Exception {
		if (canvas[index].isPrepared() && canvas[index].isPlayed()) {
			canvas[index].setSnap(ImgFileName);
		}
	}
	
	public boolean GetIsSnapPicture(int index)
	{
		boolean ret=false;
		if (canvas[index].isPrepared() && canvas[index].isPlayed())
		{
			ret=canvas[index].GetIsSnapPicture();
		}
		return ret;
		
	}
	
	
	public void snap() throws Exception {
		if (canvas[index].isPrepared()) {
			if (canvas[index].isPlayed()) {
				canvas[index].setSnap();
			} else {
				Toast.makeText(con, R.string.only_play_snap, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	/**
	 * @return true if recording was toggled
	 * @throws Exception
	 */
	public boolean record() throws Exception 
	{
		// Returns true only when setVideo was called, that is, when the tile was prepared and
		// played.
		boolean ret=false;
		if (canvas[index].isPrepared())
		{
			if (canvas[index].isPlayed())
			{
				canvas[index].setVideo();
				ret=true;
			}else
			{
				Toast.makeText(con, R.string.only_play_snap, Toast.LENGTH_SHORT)
				.show();	
			}
		}
		return ret;
	}
	
	public String getCurrentSelectId() {
		return canvas[index].DevId;
	}
	
		
	/**
	 * The flow state changes at once so the poller ignores the slot. Stop runs on its own thread,
	 * and the listener hears STOP without waiting for it.
	 */
	public void stop(final int i) {
		iPlayFlowState[i] = STOP;
		new Thread() {
			@Override
			public void run() {
				if (canvas[i].isPrepared()) {
					try {
						Log.e("Stop()","Stop()---->");
						canvas[i].Stop();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
		sendSateMessage(i,iPlayFlowState[i]);
	}
	
	
	public void RefreshAll()
	{
		for(int i=currentPage*onePageNums;i<currentPage*onePageNums+onePageNums;i++)
		{
			RefreshChannel(i);
		}
	}
	
	/**
	 * Restarts one prepared slot through stop and play. It is skipped while the tile is
	 * connecting.
	 */
	public void RefreshChannel(int ChannelIndex)
	{
		
		if (canvas[ChannelIndex].isPrepared())
		{
			if(canvas[ChannelIndex].getState()!=CONNECTTING )
			try {
				if (canvas[ChannelIndex].isPrepared()) {
					canvas[ChannelIndex].stop();
					play(ChannelIndex);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets row for the known grid sizes. Each case sets total to the value it matched, so total is
	 * unchanged. It then reposts layout via setLand and cancels any pending delayed stop.
	 */
	public void initeCanvas(int s) {
		viewsNum=s;
		switch (s) {
		case ROW_TOTAL_1://video view as 1
			row = 1;
			total = 1;
			break;
		case ROW_TOTAL_12:
			row = 3;
			total = 12;
			break;
		case ROW_TOTAL_4://video is 4
			row = 2;
			total = 4;
			break;
		case ROW_TOTAL_8:
			row = 2;
			total = 8;
			break;
			
		case ROW_TOTAL_16:
			row = 4;
			total = 16;
			break;
		case ROW_TOTAL_9:
			row = 3;
			total = 9;
			break;

		}
		setLand(isLand);
		stopDelayed(false, 0);

		Log.w("isShow", "\u64ad\u653e" + total + "\u4e2a\u753b\u9762");
	}
	
	/**
	 * Always cancels a pending stop first, so repeated calls leave at most one scheduled.
	 * StopRunable runs after delayedTime ms only when isStop is true.
	 */
	public void stopDelayed(boolean isStop, int delayedTime) {
		fragmentIsStop = isStop;
		stopHandler.removeCallbacks(stopRunble);
		if (isStop) {
			stopHandler.postDelayed(stopRunble, delayedTime);
		}
	}
	
	
	
	/**
	 * Ends the poller and stops every prepared tile, marking each STOP and reporting it to the
	 * listener.
	 */
	class StopRunable implements Runnable {

		@Override
		public void run() {
			isRun = false;
			for (int i = 0; i < canvas.length; i++) {
				if (canvas[i].isPrepared()) {
					try {
							stateChangeListener.stateChange(i, STOP,"",canvas[i].Name);
							iPlayFlowState[i]=STOP;
							canvas[i].Stop();
							
					} catch (Exception e) {
						e.printStackTrace();
						isRun = false;
					}
				}
			}
		}

	}
	
	public void playCanvas(int i)
	{
		initeCanvas(i);
	}
	boolean isScroll=false;
	/**
	 * Lays out the canvases of one page in a square grid.
	 */
	public  void canvas(RelativeLayout view, int currentPage,int onePageNum)
	{		
		int w=playWidth,h=playHight;
		int k=0,j=0;
		int rows = 0;
		
		if (isLand)
		{			
			rows = (int)Math.sqrt(onePageNum);
			h=playHight/rows;
			w=playWidth/rows;
			Log.d("hmaaaa", "land , w:"+playWidth+",h"+playHight+",rows:"+rows);
		}else
		{
			rows = (int)Math.sqrt(onePageNum);
			w=playWidth/rows;
			h=playHight/rows;
			Log.d("hmaaaa", "potrat , w:"+playWidth+",h"+playHight+",rows:"+rows);
		}
		for (int i = currentPage * onePageNum; i < currentPage * onePageNum	+ onePageNum
				&& i < canvas.length && canvas[i] != null; i++) {
			view.addView(layout(canvas[i], j * w, k * h, w, h).getView());
			j++;
			if ((i + 1) % rows == 0) {
				k++;
				j = 0;
			}
		}
	}
	/**
	 * Also stores the tile rectangle in ci in page coordinates, and getCanvasIndex hit-tests
	 * against it.
	 */
	private VideoCanvas layout(VideoCanvas vc,final int left,final int top,final int w,final int h)
	{
		vc.setPosition(left, top);
		vc.setSize(w,h);
		vc.ci.left=left;
		vc.ci.right=left+w;
		vc.ci.top=top;
		vc.ci.bottom=top+h;
		Log.d("VideoCanvas", ""+vc.ci.toString());
		return vc;
		
	}
	/**
	 * @return index of the canvas on the current page containing the point, or -1
	 */
	public  int getCanvasIndex(float x,float y)
	{
		Log.d("VideoCanvas", "currentPage:"+currentPage+",pageNums:"+pageNums+",currentPage * pageNums="+(currentPage * pageNums+onePageNums));
		for (int index = 0; index < canvas.length; index++) {
			if (index >= currentPage*onePageNums && index<currentPage*onePageNums + onePageNums) {
				CanvasInfo canvasInfo = canvas[index].ci;
				if (x >= canvasInfo.left && x <= canvasInfo.right && y >= canvasInfo.top && y <= canvasInfo.bottom) {
					return index;
				}
			}
		}
		return -1;
	}
	
	int mode = -1;
	//-------- touchlistener-----------//
	class ParentViewListener implements OnTouchListener {
	
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				int i = getCanvasIndex(event.getX(), event.getY());
				if (i != -1) {
					// Called before selection, so only a tap on the already selected tile counts
					// toward a double tap.
					isDoubleClick(i, preOnePageNums);
					if (index != i) {
						selectCanvas(i);
					}
					// In single view each tap toggles the control buttons. In grids they are
					// always hidden.
					if(isSinglePlayView){
						if(isShowPtz){
							isShowPtz = false;
						}else{
							isShowPtz = true;
						}
						stateChangeListener.showControlBtn(index,isShowPtz);
					}else{
						isShowPtz  = false;
						stateChangeListener.showControlBtn(index, isShowPtz);
					}
				}else{
					
					return true;
				}
				
				break;
			// When the two-finger distance changes by more than 100 px, the grid switches once.
			// Spreading goes 4 to single, 16 to 9, and 9 to 4. Pinching goes 4 to 9 and 9 to 16.
			// Setting mode to -1 limits each gesture to one switch.
			case MotionEvent.ACTION_MOVE: {
				if (mode == 1) {
					if (event.getPointerCount() > 1) {
						newDist = spacing(event);
						if (newDist > oldDist) {
							if (newDist - oldDist > 100) {
								if (onePageNums == ROW_TOTAL_4) {
									setOnePageOneNum(index);
									isSinglePlayView = true;
								} else if (onePageNums == ROW_TOTAL_16) {
									isSinglePlayView = false;
									setOnePageNum(ROW_TOTAL_9);
								} else if (onePageNums == ROW_TOTAL_9) {
									isSinglePlayView = false;
									setOnePageNum(ROW_TOTAL_4);
								}
								mode = -1;
							}
						} else if (newDist < oldDist) {
							if (oldDist - newDist > 100) {
								if (onePageNums == ROW_TOTAL_4) {
									isSinglePlayView = false;
									setOnePageNum(ROW_TOTAL_9);
								} else if (onePageNums == ROW_TOTAL_9) {
									isSinglePlayView = false;
									setOnePageNum(ROW_TOTAL_16);
								}
								mode = -1;
							}
						}
					}
				} else {
					mode = -1;
				}
			}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if(event.getPointerCount()>1){
					// A second finger inside the selected tile of a playing single view turns on
					// matrix zoom. Anywhere else it starts a pinch.
					int index = getCanvasIndex(event.getX(1), event.getY(1));
					if (index==PlayLayout.this.index) {						
						
						if(canvas[PlayLayout.this.index].getState()==PLAYING&&
								onePageNums==ROW_TOTAL_1){
							canvas[PlayLayout.this.index].imgVideo.setScaleType(ScaleType.MATRIX);
						}
					} else {
						oldDist = spacing(event);
						mode = 1;
					}
				}
				
				break;
			default:
				break;
			}
		// While matrix zoom is on, every event goes to deal. When deal.set returns true, the tile
		// returns to FIT_XY.
		if(PlayLayout.this.index<canvas.length){
			if(canvas[PlayLayout.this.index].imgVideo.getScaleType()==ScaleType.MATRIX){
				if(canvas[PlayLayout.this.index].deal.set(canvas[PlayLayout.this.index].imgVideo, event)){
					canvas[PlayLayout.this.index].imgVideo.setScaleType(ScaleType.FIT_XY);
				}
			}
		}
			
		return true;
		}
		
		public ParentViewListener() {
		}
		
	}
	/**
	 * Distance in px between the first two pointers.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	
	public ShowStopLayoutListener getShowListener() {
		return showListener;
	}
	


	public void setShowListener(ShowStopLayoutListener showListener) {
		this.showListener = showListener;
	} 
	
	StateChangeListener stateChangeListener;

	public StateChangeListener getStateChangeListener() {
		return stateChangeListener;
	}

	public void setStateChangeListener(StateChangeListener stateChangeListener) {
		this.stateChangeListener = stateChangeListener;
	}
	
	TextView tvTitle;
	/**
	 * Ignores indexes past the array. It clears the highlight and talk on every tile, then
	 * highlights this tile, raises it and shows its name in tvTitle.
	 */
	public void selectCanvas(int index){
		if(index<canvas.length){
			this.index = index ;
			ResetCanvasBackground();
			canvas[index].setHightLight(true);
			canvas[index].getView().bringToFront();
			if(!TextUtils.isEmpty(canvas[index].Name)){
				tvTitle.setText(""+canvas[index].Name);
			}else{
				tvTitle.setText("");
			}
		}
		
	}
	
	/**
	 * Also resets every tile to FIT_XY, which ends any matrix zoom.
	 */
	public void ResetCanvasBackground()
	{
		for(int i=0;i<canvas.length;i++)
		{
			if(canvas[i]!=null)
			{
				canvas[i].setHightLight(false);
				canvas[i].imgVideo.setScaleType(ScaleType.FIT_XY);
				if (canvas[i].isPrepared()&&canvas[i].isPlayed())
				{
						if(canvas[i].IsPPt()){
							canvas[i].setPPT(false);
						}
				}
			}
			
		}
		
		
	}
	 /**
	  * A click on another slot selects it. A click on the already selected slot opens AcLiveList
	  * for result with addDevice set, which needs con to be an Activity.
	  */
	 class AddOnClick implements OnClickListener{
			int indexx;
			public AddOnClick(int i) {
				indexx = i;
			}

			@Override
			public void onClick(View v) {
				if(indexx!=index){
					selectCanvas(indexx);
				}else{					
					Activity ac = (Activity)con;
					Intent it = new Intent(con, AcLiveList.class);
					it.putExtra("addDevice", true);
					ac.startActivityForResult(it, 0);
				}
			}
		}

	 class CanvasClickListenser implements OnClickListener{
			int i;
			public CanvasClickListenser(int index) {
				i = index;
			}

			@Override
			public void onClick(View v) {
				if(total!=1){
					isDoubleClick(i, preOnePageNums);
				}
				if(index!=i){
					selectCanvas(i);
				}
			}
		}
	
	/**
	 * Example: a tap at t = 0 on the selected slot sets count to 1 and schedules a reset at 200
	 * ms. A second tap at t = 150 passes the 500 ms check and toggles single view. A second tap at
	 * t = 300 finds count already 0 and counts as a first tap. Returns false only when the view
	 * was toggled.
	 */
	public  boolean isDoubleClick(int n,int preOnePageViews){
		boolean falg=true;
		if(count==0 && index==n){
				count++;
				fTime=System.currentTimeMillis();
				clickHandler.postDelayed(this, 200);			
		}else if(count==1  && index==n){
				long sTime=System.currentTimeMillis();
				if((sTime-fTime)<500){ 
					Log.i("count", "click~~~~~~!!!count is "+count);
					if(!isSinglePlayView){
						setOnePageOneNum(n);
						isSinglePlayView = true;
					}else{
						isSinglePlayView = false;
						setOnePageNum(preOnePageViews);
					}
					falg=false;
				}else{
					count=0;
				}
		
		}
		return falg;
	}
	
	@Override
	public void run() {
		count=0;
	}
	

	/**
	 * Maps a stop or error code to text. Unlisted codes give the stop string, and CONNECTTING
	 * gives an empty string.
	 */
	static public String GetDescription(Context con,int error) {
		String d=con.getString(R.string.stop);
		switch (error) {
		case STOP:d=con.getString(R.string.stop);
			break;
		case CONNECTTING_FAIL:d=con.getString(R.string.connect_fail);
			break;
		case -9:d=con.getString(R.string.net_error);
		break;

		case -10:
			d=con.getString(R.string.no_data);
			break;
		case -11:d=con.getString(R.string.exception_error);
		break;
		case -12:
			d=con.getString(R.string.unsupport_device);
			break;
		case -13:
			d=con.getString(R.string.max_channel);
			break;
		case READY:d=con.getString(R.string.ready);break;
		case CONNECTTING:d="";break;
		}
		return d;
	}
	
	public void setScreenScale(boolean isScreenScale){
		canvas[index].setScreenScale(isScreenScale);
		
	}
	
	/**
	 * Toggles audio on the selected tile and turns it off on all others, so at most one tile plays
	 * sound.
	 */
	public void setAudio(){
		for(int i=0;i<canvas.length;i++){
			if(index!=i){
				canvas[i].setIsAudio(false);
			}else{
				if(canvas[i].IsAudio()){
					canvas[i].setIsAudio(false);
				}else{					
					canvas[i].setIsAudio(true);
				}
			}
		}
	}
	
	public void setIsAudio(boolean b){
		if (canvas[index].isPrepared()) {
			canvas[index].setIsAudio(b);
		}
	}
	
	public boolean IsAudio(){
		return canvas[index].IsAudio();
	}
	
	/**
	 * Reads the player's voice pause state rather than the canvas audio flag.
	 */
	public boolean getAudio(){
		if(canvas[index].isPrepared()){
			return !canvas[index].player.GetIsVoicePause();
		}else{
			return false;
		}
	}
	
	/**
	 * Same toggle as setAudio, but for talk, so at most one tile talks.
	 */
	public void setPPT(){
		for(int i=0;i<canvas.length;i++){
			if(index!=i){
				canvas[i].setPPT(false);
			}else{
				if(canvas[i].IsPPt()){
					canvas[i].setPPT(false);
				}else{					
					canvas[i].setPPT(true);
				}
			}
		}
	}
	
	public void setPPT(boolean b){
		if (canvas[index].isPrepared()) {
			canvas[index].setPPT(b);
		}
	}
	
	public boolean isPPT(){
		return canvas[index].IsPPt();
	}
	
	
	public boolean isPrepared(){
		return canvas[index].isPrepared();
	}
	
	
	/**
	 * Null unless the selected tile is prepared and played.
	 */
	public int[] getPlayRate(){
		if(canvas[index].isPrepared()&&canvas[index].isPlayed()){
			return canvas[index].getPlayRate();
		}else{
			return null;
		}	
	}
	
	public long getDataCount(){
		return canvas[index].getDatacount();
	}
	
	public int CameraSwitchChannel(){
		if(canvas[index]!=null){
			return canvas[index].CameraSwitchChannel();
		}else{
			return -1;
		}
	}
	
	public int getStreamType(){
		if(canvas[index]!=null){
			return canvas[index].getStreamType();
		}else{
			return 1;
		}
	}
	
	public void setMediaStreamType(){
		if(canvas[index]!=null){
			canvas[index].setMediaStreamType();
		}
	}

	public void setTitleView(TextView tvTitle) {
		this.tvTitle=tvTitle;
	}

	/**
	 * onPageSelected repeats the rebuild's start and stop rules for the new page, then selects its
	 * first slot.
	 */
	class ViewOnPageListener implements OnPageChangeListener {
		
		@Override
		public void onPageScrollStateChanged(int state) {
			isScroll=true;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			isScroll=false;
			currentPage = position;
			for (int index = 0; index < canvas.length; index++) {
				if (index >= currentPage * onePageNums && index < currentPage * onePageNums + onePageNums) {
					if (index < total && !canvas[index].isPlayed() && canvas[index].isPrepared() &&
							!canvas[index].tempbCleanLastView) {
						iPlayFlowState[index] = CONNECTTING;
						reconnectTime[index] = System.currentTimeMillis();
						canvas[index].Play();

					} 
				} else if (canvas[index].isPlayed()) {
					try {
						canvas[index].SetbCleanLastView(false);
						canvas[index].Stop();
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			}
			
			selectCanvas(currentPage*onePageNums);
			
		}
	}
}
