/*
 * Wires Acila's annotated fields and its one click handler to views found under a given root, and
 * undoes that in unbind. The constructor looks each field up by id and type. It also attaches a
 * debouncing listener to each of the four buttons that forwards to onViewClicked, and keeps those
 * buttons so unbind can clear their listeners. The same four buttons are looked up again as
 * Buttons to fill buttonList.
 */
package tmpl.swr.met.otsm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;

/**
 * Binds Acila's fields and click handler to layout views, written by hand in the generated
 * bindings' style. Each lookup is required and fails with the quoted description if missing.
 */
public class Acila_ViewBinding implements Unbinder {
  private Acila target;

  private View buttonInstallView;

  private View buttonBonusView;

  private View buttonEmailView;

  private View buttonPrevView;

  @UiThread
  public Acila_ViewBinding(Acila target) {
    // With no root given, the window's decor view is searched; it holds the whole content set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Acila_ViewBinding(final Acila target, View source) {
    this.target = target;

    // view is reused for each button in turn; the per-button fields keep each one for unbind.
    View view;
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.imageBonus = Utils.findRequiredViewAsType(source, R.id.imageBonus, "field 'imageBonus'", ImageView.class);
    target.layoutAdView = Utils.findRequiredViewAsType(source, R.id.layoutAdView, "field 'layoutAdView'", LinearLayout.class);
    target.aviProgress = Utils.findRequiredViewAsType(source, R.id.aviProgress, "field 'aviProgress'", AVLoadingIndicatorView.class);
    view = Utils.findRequiredView(source, R.id.buttonInstall, "method 'onViewClicked'");
    buttonInstallView = view;
    // Lets one click through and ignores more until the main thread runs again, so a quick double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonBonus, "method 'onViewClicked'");
    buttonBonusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonEmail, "method 'onViewClicked'");
    buttonEmailView = view;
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
    // The list keeps the order of Acila's BindViews ids: install, bonus, email, prev.
    target.buttonList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.buttonInstall, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonBonus, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonEmail, "field 'buttonList'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.buttonPrev, "field 'buttonList'", Button.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared first, so a second unbind throws instead of clearing twice.
    Acila target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.image = null;
    target.imageBonus = null;
    target.layoutAdView = null;
    target.aviProgress = null;
    target.buttonList = null;

    // Removing the listeners stops the buttons from holding the activity through the anonymous
    // classes that capture target.
    buttonInstallView.setOnClickListener(null);
    buttonInstallView = null;
    buttonBonusView.setOnClickListener(null);
    buttonBonusView = null;
    buttonEmailView.setOnClickListener(null);
    buttonEmailView = null;
    buttonPrevView.setOnClickListener(null);
    buttonPrevView = null;
  }
}
