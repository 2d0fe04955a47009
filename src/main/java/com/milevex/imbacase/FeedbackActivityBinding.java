/*
 * Butter Knife style view binding for FeedbackActivity: the constructor looks up the subject, body
 * and email EditText views by id and stores them in the activity's fields, failing if any is
 * missing or of the wrong type. unbind clears those fields and the stored target, so a second
 * unbind throws.
 */
package com.milevex.imbacase;

import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.sunwell.studio.realcases.R;

public class FeedbackActivityBinding<T extends FeedbackActivity> implements Unbinder {
  protected T target;

  public FeedbackActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mSubject = finder.findRequiredViewAsType(source, R.id.subject, "field 'mSubject'", EditText.class);
    target.mBody = finder.findRequiredViewAsType(source, R.id.body, "field 'mBody'", EditText.class);
    target.mEmail = finder.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSubject = null;
    target.mBody = null;
    target.mEmail = null;

    this.target = null;
  }
}
