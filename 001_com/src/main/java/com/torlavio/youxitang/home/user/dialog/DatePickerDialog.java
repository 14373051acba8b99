/*
 * Date-picking dialog built on BaseAlertDialog, whose settings travel through the fragment
 * arguments. DatePickerBuilder, obtained from newBuilder, collects the title, button texts,
 * initial date and time-zone ID, and buildArguments writes them into a Bundle. buildContent reads
 * them back, adds only the buttons that have text, and places a DatePicker set to the initial date
 * in the builder's custom area. Either button passes the request code and picked date to the
 * listener that getListener finds, if there is one, and then dismisses the dialog.
 */
package com.torlavio.youxitang.home.user.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.evvenix.base.skin.SkinResources;
import com.torlavio.youxitang.R;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DatePickerDialog extends BaseAlertDialog {
	public static DatePickerBuilder newBuilder(Context context, FragmentManager fragmentManager) {
		return new DatePickerBuilder(context, fragmentManager, DatePickerDialog.class);
	}

	/**
	 * Stays 0 until onActivityCreated sets it from the target fragment or the arguments.
	 */
	private int requestCode;
    DatePicker datePicker;
    /**
     * Holds the initial date in the argument time zone. getSelectedDate writes the picked fields
     * into it, so the result keeps the initial time of day.
     */
    Calendar calendar;

	@Override
	protected AlertBuilder buildContent(AlertBuilder builder) {
		// The arguments are read without a null check, so the dialog needs the Bundle from
		// buildArguments before its view is created.
		String title = getTitle();

		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}

		String positiveText = getPositiveText();
		if (!TextUtils.isEmpty(positiveText)) {
			builder.setPositiveButton(positiveText, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    DateDialogListener listener = getListener();
					if (null != listener) {
						// Clearing focus first commits any value still being typed in the picker's
						// fields before the date is read.
						datePicker.clearFocus();
						listener.onPositive(requestCode, getSelectedDate());
					}
					// The dialog closes even when no listener is found.
					dismiss();
				}
			});
		}

		String negativeText = getNegativeText();
		if (!TextUtils.isEmpty(negativeText)) {
			builder.setNegativeButton(negativeText, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    DateDialogListener listener = getListener();
					if (null != listener) {
						listener.onNegative(requestCode, getSelectedDate());
					}
					dismiss();
				}
			});
		}


        // 获取子View
        datePicker = (DatePicker) LayoutInflater.from(getActivity()).inflate(R.layout.sdl_datepicker, null);
        // The picker is inflated without a parent and handed to the builder, which adds it to the
        // custom frame in build().
        builder.setCustomView(datePicker);

        // 获取时区
        calendar = Calendar.getInstance(TimeZone.getTimeZone(getArguments().getString("zone")));
        // A missing date argument falls back to the current time, although buildArguments always
        // writes one.
        calendar.setTimeInMillis(getArguments().getLong("date", System.currentTimeMillis()));
        // Calendar.MONTH is zero-based, like DatePicker's month, so it passes through without
        // adjustment.
        datePicker.updateDate(calendar.get(calendar.YEAR), calendar.get(calendar.MONTH), calendar.get(calendar.DATE));

		return builder;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // This runs after onCreateView has returned the built layout, so the lookups find the
        // views that build() filled. Title and button colours come from the current skin.
        super.onViewCreated(view, savedInstanceState);
        ((TextView)view.findViewById(R.id.sdl_title)).setTextColor(SkinResources.getSkinColor(R.color.T4,getContext()));
        // The root gets a fixed grey background that overrides whatever the layout sets.
        view.findViewById(R.id.sdl_dialog_root_layout).setBackgroundColor(Color.parseColor("#b7b7b7"));
        ((TextView)view.findViewById(R.id.sdl_button_positive)).setTextColor(SkinResources.getSkinColor(R.color.T7,getContext()));
        ((TextView)view.findViewById(R.id.sdl_button_negative)).setTextColor(SkinResources.getSkinColor(R.color.T7,getContext()));
    }

    /**
     * When getTargetFragment() is non-null only it is checked, so a getTargetFragment() that doesn't implement the interface
     * yields null even if getActivity() does.
     */
    protected DateDialogListener getListener() {
		// This is looked up on each tap, so it reflects the target fragment or activity at that
		// moment.
		Fragment target = getTargetFragment();
		if (null != target) {
            if (target instanceof DateDialogListener) {
                return (DateDialogListener) target;
			}
		} else {
			if (getActivity() instanceof DateDialogListener) {
                return (DateDialogListener) getActivity();
			}
		}
		return null;
	}

	protected String getTitle() {
		return getArguments().getString("title");
	}

	protected String getPositiveText() {
		// These keys match the ones DatePickerBuilder.buildArguments writes.
		return getArguments().getString(DatePickerBuilder.POSITIVE_BUTTON);
	}

	protected String getNegativeText() {
		return getArguments().getString(DatePickerBuilder.NEGATIVE_BUTTON);
	}

    public Date getSelectedDate() {
        // Only year, month and day are overwritten, and the hours, minutes and seconds of the
        // initial value are kept. For example, an initial value at 09:15 yields the picked day at
        // 09:15 in the chosen zone.
        calendar.set(calendar.YEAR, datePicker.getYear());
        calendar.set(calendar.MONTH, datePicker.getMonth());
        calendar.set(calendar.DATE, datePicker.getDayOfMonth());
        return calendar.getTime();
    }

	/**
	 * The request code comes from getTargetRequestCode() when getTargetFragment() exists. Otherwise it comes from "request_code",
	 * which defaults to 0.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getTargetFragment() != null) {
			requestCode = getTargetRequestCode();
		} else {
			Bundle args = getArguments();
			if (null != args) {
				requestCode = args.getInt("request_code", 0);
			}
		}
	}

	/**
	 * The setters return this for chaining, and the settings reach the dialog only through the
	 * Bundle from buildArguments.
	 */
	public static class DatePickerBuilder extends BaseDialogBuilder {

		static final String POSITIVE_BUTTON = "positive_button";
		static final String NEGATIVE_BUTTON = "negative_button";
		static final String DATE = "date";
        private String title;
		private String positiveButton;
		private String negativeButton;
		private boolean use24Hour;
        /**
         * Defaults to the moment the builder is created.
         */
        Date date = new Date();
		/**
		 * Null means the device's default zone, which buildArguments resolves to its ID.
		 */
		String zone = null;
		private boolean enabled = true;

        protected DatePickerBuilder(Context context, FragmentManager fragmentManager, Class cls) {
			super(context, fragmentManager, cls);
		}

		@Override
		protected BaseDialogBuilder build() {
			// Returns this builder itself rather than creating a dialog.
			return self();
		}

		public DatePickerBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

        public DatePickerBuilder setDate(Date date) {
            // buildArguments calls getTime on it, so it must not be null.
            this.date = date;
            return this;
        }

		@Override
		protected Bundle buildArguments() {
			Bundle args = new Bundle();
			args.putString("title", title);
			args.putString(POSITIVE_BUTTON, positiveButton);
			args.putString(NEGATIVE_BUTTON, negativeButton);
			// The date is stored as epoch milliseconds, which buildContent loads back into a
			// Calendar.
			args.putLong(DATE, date.getTime());
			args.putBoolean("24h", use24Hour);
			// The "zone" key is always written, so buildContent always finds an ID.
			if (zone != null) {
				args.putString("zone", zone);
			} else {
				args.putString("zone", TimeZone.getDefault().getID());
			}
			return args;
		}

		protected DatePickerBuilder self() {
			return this;
		}

		public DatePickerBuilder setPositiveButton(String positiveButton) {
			this.positiveButton = positiveButton;
			return this;
		}

		public DatePickerBuilder setNegativeButton(String negativeButton) {
			this.negativeButton = negativeButton;
			return this;
		}
	}
}
