/*
 * Shows a menu of eleven buttons. onCreate inflates the layout, then initUi finds the buttons and
 * initData registers this activity as their shared click listener, so initUi must run first or the
 * buttons are still null. onClick maps the clicked button's id to one of the url fields, stores it
 * as the "url" extra and starts CandyTreasureFromUrlActivity. The 3-6 button instead opens
 * Three2SixActivity with no url, and the title bar's left button closes the screen.
 */
package com.obvetor.kindergarten.module.candytreasure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

public class CandyTreasureActivity extends AbsBaseActivity implements View.OnClickListener
{
	//儿童歌曲
	private Button mChildrenSong;
	/**
	 * Each url field is paired with the button declared just above it and is read only in onClick;
	 * the 3-6 button has no url field of its own.
	 */
	private final String song_url = "http://m.beva.com/erge/";
	
	//故事
	private Button mStory;
	private final String story_url = "http://m.beva.com/gushi/";
	
	//听听
	private Button mListen;
	private final String listen_url = "http://t.m.beva.com/tingting/";
	
	//MP3音乐
	private Button mMp3;
	private final String mp3_url = "http://t.m.beva.com/mp3/";
	
	//3-6岁
	private Button mThree2six;
	
	//胎教音乐 
	private Button mPrenatalEducationMusic;
	private final String prenatalEducationMusic_url = "http://t.m.beva.com/taijiao/";
	
	//亲子游戏
	private Button mParentChildGame;
	private final String parentChildGame_url = "http://m.beva.com/qinzi/";
	
	//育儿工具
	private Button mParentinTool;
	private final String parentinTool_url = "http://m.beva.com/tools/";
	
	//育儿资讯
	private Button mParentingInformation;
	private final String parentingInformation_url = "http://m.beva.com/zixun/";
	
	//宝宝百科
	private Button mBadyBook;
	private final String badyBook_url = "http://m.beva.com/baike/";
	
	//食物多彩
	private Button mFood;
	private final String food_url = "http://m.beva.com/meishi/";

	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.candytreasure_main);
		initUi();
		initData();
	}
	
	private void initUi()
	{
		initTitle();
		mChildrenSong=(Button) findViewById(R.id.candytreasure_ChildrenSong);
		mStory=(Button) findViewById(R.id.candytreasure_Story);
		mListen=(Button) findViewById(R.id.candytreasure_Listen);
		mMp3=(Button) findViewById(R.id.candytreasure_Mp3);
		mThree2six=(Button) findViewById(R.id.candytreasure_Three2Six);
		mPrenatalEducationMusic=(Button) findViewById(R.id.candytreasure_PrenatalEducationMusic);
		mParentChildGame=(Button) findViewById(R.id.candytreasure_ParentChildGame);
		mParentinTool=(Button) findViewById(R.id.candytreasure_ParentingTool);
		mParentingInformation=(Button) findViewById(R.id.candytreasure_ParentingInformation);
		mBadyBook=(Button) findViewById(R.id.candytreasure_BadyBook);
		mFood=(Button) findViewById(R.id.candytreasure_Food);
	}

	private void initData()
	{
		mChildrenSong.setOnClickListener(this);
		mStory.setOnClickListener(this);
		mListen.setOnClickListener(this);
		mMp3.setOnClickListener(this);
		mThree2six.setOnClickListener(this);
		mPrenatalEducationMusic.setOnClickListener(this);
		mParentChildGame.setOnClickListener(this);
		mParentinTool.setOnClickListener(this);
		mParentingInformation.setOnClickListener(this);
		mBadyBook.setOnClickListener(this);
		mFood.setOnClickListener(this);
	}
	
	private void initTitle()
	{
		// The title bar helpers come from AbsBaseActivity; registering this activity as the left
		// button's listener routes those taps into onClick, where the kindergarten_leftbtn id
		// finishes the screen.
		InitTile(this, "#dc5664");
		setTitleText("糖果宝库");
		setLeftVisiable(true);
		setRightVisiable(true, null,-1);
		setLeftnOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		Intent intent=new Intent();
		// Only the ten web-page buttons have a case here; the 3-6 button and the left title button
		// fall to default, so their intent carries no "url" extra.
		switch (v.getId())
		{
		case R.id.candytreasure_ChildrenSong:
			//儿童歌曲
			intent.putExtra("url", song_url);
			break;
		case R.id.candytreasure_Story:
			//故事
			intent.putExtra("url", story_url);
			break;
		case R.id.candytreasure_BadyBook:
			//宝宝百科
			intent.putExtra("url", badyBook_url);
			break;
		case R.id.candytreasure_Listen:
			//听听
			intent.putExtra("url", listen_url);
			break;
		case R.id.candytreasure_Mp3:
			//MP3音乐
			intent.putExtra("url", mp3_url);
			break;
		case R.id.candytreasure_Food:
			//食物多彩
			intent.putExtra("url", food_url);
			break;
		
		case R.id.candytreasure_PrenatalEducationMusic:
			//胎教音乐
			intent.putExtra("url", prenatalEducationMusic_url);
			break;
		case R.id.candytreasure_ParentChildGame:
			//亲子游戏
			intent.putExtra("url", parentChildGame_url);
			break;
		case R.id.candytreasure_ParentingTool:
			//育儿工具
			intent.putExtra("url", parentinTool_url);
			break;
		case R.id.candytreasure_ParentingInformation:
			//育儿资讯
			intent.putExtra("url", parentingInformation_url);
			break;
		default:
			break;
		}
		
		// The left button is tested after the switch so it finishes without starting anything;
		// every other id starts an activity, and an id with no case would open the web page screen
		// with no url.
		if(v.getId()==R.id.kindergarten_leftbtn)
		{
			finish();
		}else 
		{
			//3-6岁的子界面跳转到列表界面
			if(v.getId()==R.id.candytreasure_Three2Six)
			{
				intent.setClass(this, Three2SixActivity.class);
			}else 
			//其他按钮打开对应的网页内容
			{
				intent.setClass(this, CandyTreasureFromUrlActivity.class);
			}
			startActivity(intent);
		}
	}
}
