/*
 * Shows the 3-6 sub-menu that CandyTreasureActivity opens: nine topic buttons, each tied to one
 * fixed url field. onCreate inflates candytreasure_item, then initUi sets up the title bar and
 * finds the buttons. After that, initDate attaches this activity as their click listener, which
 * needs the buttons already found. onClick copies the matching url into a "url" extra and starts
 * CandyTreasureFromUrlActivity, except for the title bar's left button, which just closes this
 * screen.
 */
package com.obvetor.kindergarten.module.candytreasure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obvetor.kindergarten.R;
import com.obvetor.kindergarten.framework.AbsBaseActivity;

public class Three2SixActivity extends AbsBaseActivity implements View.OnClickListener
{
	//饮食
	private Button mThree2sixFood;
	/**
	 * The url fields are constants read only by onClick. A new topic needs a field, a button
	 * lookup in initUi, a listener in initDate and a case in onClick, or its button opens the page
	 * with no url.
	 */
	private final String three2six_Food_url="http://m.beva.com/meima/xuelingqian/36.html";
	
	//保健
	private Button mThree2sixHealthcare;
	private final String three2six_Healthcare_url="http://m.beva.com/meima/xuelingqian/37.html";
	
	//行为习惯
	private Button mThree2sixBehavioralHabit;
	private final String three2six_BehavioralHabit_url="http://m.beva.com/meima/xuelingqian/38.html";
	
	//品格培养
	private Button mThree2sixCharacterBuilding;
	private final String three2six_CharacterBuilding_url="http://m.beva.com/meima/xuelingqian/39.html";
	
	//安全保护
	private Button mThree2sixSafetyProtection;
	private final String three2six_SafetyProtection_url="http://m.beva.com/meima/xuelingqian/40.html";
	
	//早教开发
	private Button mThree2sixEarlyEducation;
	private final String three2six_EarlyEducation_url="http://m.beva.com/meima/xuelingqian/41.html";
	
	//疾病免疫
	private Button mThree2sixDiseaseImmune;
	private final String three2six_DiseaseImmune_url="http://m.beva.com/meima/xuelingqian/42.html";
	
	//父母天地
	private Button mThree2sixParentingTalent;
	private final String three2six_ParentingTalent_url="http://m.beva.com/meima/xuelingqian/45.html";
	
	//性教育
	private Button mThree2sixSexEducation;
	private final String three2six_SexEducation_url="http://m.beva.com/meima/xuelingqian/47.html";

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.candytreasure_item);
		initUi();
		initDate();
	}
	
	private void initUi()
	{
		initTitle();
		mThree2sixFood=(Button) findViewById(R.id.candytreasure_three2six_Food);
		mThree2sixHealthcare=(Button) findViewById(R.id.candytreasure_three2six_Healthcare);
		mThree2sixBehavioralHabit=(Button) findViewById(R.id.candytreasure_three2six_BehavioralHabit);
		mThree2sixCharacterBuilding=(Button) findViewById(R.id.candytreasure_three2six_CharacterBuilding);
		mThree2sixSafetyProtection=(Button) findViewById(R.id.candytreasure_three2six_SafetyProtection);
		mThree2sixEarlyEducation=(Button) findViewById(R.id.candytreasure_three2six_EarlyEducation);
		mThree2sixDiseaseImmune=(Button) findViewById(R.id.candytreasure_three2six_DiseaseImmune);
		mThree2sixParentingTalent=(Button) findViewById(R.id.candytreasure_three2six_ParentingTalent);
		mThree2sixSexEducation=(Button) findViewById(R.id.candytreasure_three2six_SexEducation);
	}
	
	private void initDate()
	{
		mThree2sixFood.setOnClickListener(this);
		mThree2sixHealthcare.setOnClickListener(this);
		mThree2sixBehavioralHabit.setOnClickListener(this);
		mThree2sixCharacterBuilding.setOnClickListener(this);
		mThree2sixSafetyProtection.setOnClickListener(this);
		mThree2sixEarlyEducation.setOnClickListener(this);
		mThree2sixDiseaseImmune.setOnClickListener(this);
		mThree2sixParentingTalent.setOnClickListener(this);
		mThree2sixSexEducation.setOnClickListener(this);
	}
	
	private void initTitle()
	{
		// Same title bar setup as CandyTreasureActivity but titled 3-6; the left button's clicks
		// come back through onClick.
		InitTile(this, "#dc5664");
		setTitleText("3-6岁");
		setLeftVisiable(true);
		setRightVisiable(true, null,-1);
		setLeftnOnClickListener(this);
	}

	
	@Override
	public void onClick(View v)
	{
		Intent intent=new Intent();
		// Each of the nine topic ids has its own case; the left button and any other id reach
		// default and leave the intent without a url.
		switch (v.getId())
		{
		case R.id.candytreasure_three2six_Food:
			intent.putExtra("url", three2six_Food_url);
			break;
		case R.id.candytreasure_three2six_Healthcare:
			intent.putExtra("url", three2six_Healthcare_url);
			break;
		case R.id.candytreasure_three2six_BehavioralHabit:
			intent.putExtra("url", three2six_BehavioralHabit_url);
			break;
		case R.id.candytreasure_three2six_CharacterBuilding:
			intent.putExtra("url", three2six_CharacterBuilding_url);
			break;
		case R.id.candytreasure_three2six_SafetyProtection:
			intent.putExtra("url", three2six_SafetyProtection_url);
			break;
		case R.id.candytreasure_three2six_EarlyEducation:
			intent.putExtra("url", three2six_EarlyEducation_url);
			break;
		case R.id.candytreasure_three2six_DiseaseImmune:
			intent.putExtra("url", three2six_DiseaseImmune_url);
			break;
		case R.id.candytreasure_three2six_ParentingTalent:
			intent.putExtra("url", three2six_ParentingTalent_url);
			break;
		case R.id.candytreasure_three2six_SexEducation:
			intent.putExtra("url", three2six_SexEducation_url);
			break;
		default:
			break;
		}
		// Tested after the switch: the left button finishes this screen, while every other click
		// starts the web page screen with the extra set above.
		if(v.getId()==R.id.kindergarten_leftbtn)
		{
			finish();
		}else
		{
			// The intent has no target until here; setClass fills it in, so the same intent object
			// carries both the extra and the target activity.
			intent.setClass(this, CandyTreasureFromUrlActivity.class);
			startActivity(intent);
		}
	}

}
