/*
 * Wraps an ActionMode.Callback so that exceptions thrown by the wrapped callback are logged
 * instead of propagating, and a null callback is tolerated. CustomWebView wraps every callback it
 * receives with this.
 */
package com.lb.library.web;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.support.library.Logger;

class ActionCallbackWrapper implements ActionMode.Callback {
    private ActionMode.Callback delegate;

    public ActionCallbackWrapper(ActionMode.Callback callback) {
        delegate = callback;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (delegate != null) {
            try {
                return delegate.onActionItemClicked(mode, item);
            } catch (Exception e) {
                Logger.logException("CustomActionCallBack", e);
            }
        }
        // When the delegate is missing or fails, the item is reported as handled.
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        if (delegate != null) {
            try {
                return delegate.onCreateActionMode(mode, menu);
            } catch (Exception e) {
                Logger.logException("CustomActionCallBack", e);
            }
        }
        // Returns true so the action mode still starts when the delegate is missing or fails.
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (delegate != null) {
            try {
                delegate.onDestroyActionMode(mode);
            } catch (Exception e) {
                Logger.logException("CustomActionCallBack", e);
            }
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        if (delegate != null) {
            try {
                return delegate.onPrepareActionMode(mode, menu);
            } catch (Exception e) {
                Logger.logException("CustomActionCallBack", e);
            }
        }
        // Returns false, meaning the menu was not changed, when the delegate is missing or fails.
        return false;
    }
}
