/*
 * Routes clicks on the attached back view to the search activity's onBackPressed, just as the
 * system back key would.
 */
package com.prisario.ringtonecutter.activity;

import android.view.View;

class SearchBackClickListener implements View.OnClickListener {
    final SearchActivity activity;
    SearchBackClickListener(SearchActivity searchActivity) {
        activity=searchActivity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
