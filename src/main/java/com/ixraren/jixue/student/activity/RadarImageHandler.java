/*
 * Reveals up to seven tutor portraits on the radar screen when it receives what 1. Each slot loads
 * the matching tutor's photo only when the tutors list is long enough, but all seven slots start
 * their own fade-in animation regardless.
 */
package com.ixraren.jixue.student.activity;

import android.os.Handler;
import android.os.Message;

import com.ixraren.jixue.image.ImageLoaderHelper;

class RadarImageHandler extends Handler {
    final SearchRadarActivity activity;

    RadarImageHandler(SearchRadarActivity activity) {
        this.activity = activity;
    }

    @Override public void handleMessage(Message msg) {
        // The base handler does nothing for these codes; any what other than 1 is ignored.
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // The size guards stop get(i) from overrunning: with 3 tutors, slots 1 to 3 get
                // photos and slots 4 to 7 fade in showing whatever image they already hold.
                if (activity.tutors.size() > 0) ImageLoaderHelper.getInstance()
                        .displayImage(activity.tutors.get(0).photo, activity.tutorImage1);
                // Each slot has its own animation object, so the seven fades can run with separate
                // timings.
                activity.tutorImage1.startAnimation(activity.fadeInAnimation1);
                if (activity.tutors.size() > 1) ImageLoaderHelper.getInstance()
                        .displayImage(activity.tutors.get(1).photo, activity.tutorImage2);
                activity.tutorImage2.startAnimation(activity.fadeInAnimation2);
                if (activity.tutors.size() > 2) ImageLoaderHelper.getInstance()
                        .displayImage(activity.tutors.get(2).photo, activity.tutorImage3);
                activity.tutorImage3.startAnimation(activity.fadeInAnimation3);
                if (activity.tutors.size() > 3) ImageLoaderHelper.getInstance()
                        .displayImage(activity.tutors.get(3).photo, activity.tutorImage4);
                activity.tutorImage4.startAnimation(activity.fadeInAnimation4);
                if (activity.tutors.size() > 4) ImageLoaderHelper.getInstance()
                        .displayImage(activity.tutors.get(4).photo, activity.tutorImage5);
                activity.tutorImage5.startAnimation(activity.fadeInAnimation5);
                if (activity.tutors.size() > 5) ImageLoaderHelper.getInstance()
                        .displayImage(activity.tutors.get(5).photo, activity.tutorImage6);
                activity.tutorImage6.startAnimation(activity.fadeInAnimation6);
                if (activity.tutors.size() > 6) ImageLoaderHelper.getInstance()
                        .displayImage(activity.tutors.get(6).photo, activity.tutorImage7);
                // The seventh slot is the last; tutors beyond index 6 are never shown.
                activity.tutorImage7.startAnimation(activity.fadeInAnimation7);
                break;
        }
    }
}
