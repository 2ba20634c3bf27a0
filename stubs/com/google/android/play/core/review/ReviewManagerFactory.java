// Stand-in for Play's in-app review library, which is not rebuilt here: with no Play Store in
// reach, a review request succeeds and launching the flow completes without showing anything,
// as Play does when it decides not to show the review card. The launch is logged.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

public final class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return new Task<>(new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                Log.i("ReviewManager", "Review flow launched: nothing is shown");
                return new Task<>(null);
            }
        };
    }
}
