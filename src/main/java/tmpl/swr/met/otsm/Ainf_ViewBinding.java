/*
 * Wires Ainf's annotated fields and click handler to the views of its layout. The constructor
 * looks up each required view by id and assigns text, layoutAdView, aviProgress and buttonList on
 * the target. It then attaches debouncing click listeners to the three buttons, and all of them
 * forward to onViewClicked. unbind reverses this once, clearing the target's fields and the
 * listeners, and throws if called again.
 */
package tmpl.swr.met.otsm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;

public class Ainf_ViewBinding implements Unbinder {
  private Ainf target;

  /**
   * The three button views are kept only so unbind can detach their listeners.
   */
  private View buttonShareView;

  private View buttonPrevView;

  private View buttonNextView;

  @UiThread
  public Ainf_ViewBinding(Ainf target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Ainf_ViewBinding(final Ainf target, View source) {
    this.target = target;

    View view;
    // Throws with a message naming the field when the id is absent or the view has another type.
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.layoutAdView = Utils.findRequiredViewAsType(source, R.id.layoutAdView, "field 'layoutAdView'", LinearLayout.class);
    target.aviProgress = Utils.findRequiredViewAsType(source, R.id.aviProgress, "field 'aviProgress'", AVLoadingIndicatorView.class);
    view = Utils.findRequiredView(source, R.id.buttonShare, "method 'onViewClicked'");
    buttonShareView = view;
    // Debouncing drops a click that arrives right after a previous one. Each listener passes the
    // clicked view on so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonPrev, "method 'onViewClicked'");
    buttonPrevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonNext, "method 'onViewClicked'");
    buttonNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The list order matches the annotation order: share, previous, next.
    target.buttonList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.buttonShare, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonPrev, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonNext, "field 'buttonList'", Button.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    Ainf target = this.target;
    // A second unbind is an error, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.layoutAdView = null;
    target.aviProgress = null;
    target.buttonList = null;

    // Detaching the listeners leaves the views with no reference to the target's handler.
    buttonShareView.setOnClickListener(null);
    buttonShareView = null;
    buttonPrevView.setOnClickListener(null);
    buttonPrevView = null;
    buttonNextView.setOnClickListener(null);
    buttonNextView = null;
  }
}
