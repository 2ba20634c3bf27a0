// Stand-in for Play's in-app review library, which is not rebuilt here: no Play Store is in reach.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {

    void onComplete(Task<ResultT> task);
}
