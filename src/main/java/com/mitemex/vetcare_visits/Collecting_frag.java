/*
 * Inflates the collecting screen and exposes its comment box, amount box and collecting-type radio
 * group through public static fields, where any other class can reach the entered values without
 * holding the fragment.
 */
package com.mitemex.vetcare_visits;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.mitemex.visitsnew.R;

public class Collecting_frag extends Fragment {
	public static String Collecting_Comment = "";
	public static String Collecting_Amount = "";

	/**
	 * These stay null until onCreateView runs and are replaced each time the view is rebuilt, so
	 * readers must wait until the screen exists.
	 */
	public static EditText ed_Collecting_Comment;
	public static EditText ed_Collecting_Amount;
	public static RadioGroup rb_collectingType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.main_collecting, container, false);

		ed_Collecting_Comment = (EditText) view.findViewById(R.id.editText_collect_comment);
		ed_Collecting_Amount = (EditText) view.findViewById(R.id.editText_collect);
		rb_collectingType = (RadioGroup) view.findViewById(R.id.radioGroup_collectingType);
		return view;

	}

}
