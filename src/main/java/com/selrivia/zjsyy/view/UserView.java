package com.selrivia.zjsyy.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivia.zjsyy.R;
import com.selrivia.zjsyy.model.User;

import zuo.biao.library.base.BaseModel;
import zuo.biao.library.base.BaseView;

/**
 * Row view bound to a User. Only children registered with this in the lookup below route their
 * clicks to onClick.
 */
public class UserView extends BaseView<User> implements View.OnClickListener {

	public UserView(Activity context, ViewGroup parent) {
		super(context, R.layout.user_view, parent);	
	}
	
	/**
	 * Head, star and sex are looked up with this as a second argument; name, id and number are
	 * not. The locals are not kept.
	 */
	@Override
	@SuppressLint("InflateParams")
	public View createView() {
		 ImageView ivUserViewHead = (ImageView) findView(R.id.ivUserViewHead, this);
		 ImageView ivUserViewStar = (ImageView) findView(R.id.ivUserViewStar, this);		 	
		  TextView tvUserViewSex = (TextView) findView(R.id.tvUserViewSex, this);		  	 
		 	   TextView tvUserViewName = (TextView) findView(R.id.tvUserViewName);		 	   
		   	 TextView tvUserViewId = (TextView) findView(R.id.tvUserViewId);	
		 TextView tvUserViewNumber = (TextView) findView(R.id.tvUserViewNumber);

		return super.createView();
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored unless BaseModel.isCorrect(data) holds.
		if (!BaseModel.isCorrect(data)) {
			return;
		}
		switch (v.getId()) {
		// A head click does nothing; any other id passes data back to bindView(User).
		case R.id.ivUserViewHead:
			
			break;	
		default:
			bindView(data);
			break;
		}
	}

	@Override
	public void bindView(User data) {
		// A null User is swapped for an empty one, so super.bindView never receives null.
		if (data == null) {
			data = new User();
		}		
		super.bindView(data);
	}
	
}
