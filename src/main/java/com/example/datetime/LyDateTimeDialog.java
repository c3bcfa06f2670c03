package com.example.datetime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

/** Date picker that starts at the TextView's yyyy-MM-dd date (else today) and writes the picked date back. */
public class LyDateTimeDialog {

	private Activity activity;
	private TextView textView;

	public LyDateTimeDialog(Activity activity, TextView textView) {
		this.activity = activity;
		this.textView = textView;
	}

	public void showdialog() {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(textView.getText().toString()));
		} catch (ParseException e) {
			// not a date yet: start at today
		}
		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				textView.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}
}
