/*
 * Attaches a BreachBonusView's list, content text, task row and task label. Each one is looked up
 * in the given source through the Finder and cast to its field type. A required lookup that fails
 * throws instead of leaving the field null. bind returns an unbinder that later sets all four
 * fields back to null.
 */
package com.brivalio.hdsec.breach;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.brivalio.hdsec.R;

public class BreachBonusView$$ViewBinder<T extends BreachBonusView>
  implements ViewBinder<T>
{
  @Override
  public Unbinder bind(Finder finder, final T view, Object source)
  {
    ViewUnbinder unbinder = createUnbinder(view);
    view.lv = ((ListView)finder.castView(finder.findRequiredView(source, 2131297383, "field 'lv'"), 2131297383, "field 'lv'"));
    view.tvContent = ((TextView)finder.castView(finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'"), R.id.tv_content, "field 'tvContent'"));
    view.llytTask = ((LinearLayout)finder.castView(finder.findRequiredView(source, 2131297346, "field 'llytTask'"), 2131297346, "field 'llytTask'"));
    view.tvTask = ((TextView)finder.castView(finder.findRequiredView(source, 2131298554, "field 'tvTask'"), 2131298554, "field 'tvTask'"));
    return unbinder;
  }
  
  /**
   * Subclasses can override this to return a different unbinder.
   */
  protected ViewUnbinder<T> createUnbinder(T view)
  {
    return new ViewUnbinder(view);
  }
  
  protected static class ViewUnbinder<T extends BreachBonusView>
    implements Unbinder
  {
    private T target;
    
    protected ViewUnbinder(T target)
    {
      this.target = target;
    }
    
    protected void clearFields(T view)
    {
      view.lv = null;
      view.tvContent = null;
      view.llytTask = null;
      view.tvTask = null;
    }
    
    @Override
    public final void unbind()
    {
      // An unbinder works only once; a second unbind throws because the first one cleared target
      // at its end.
      if (this.target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      clearFields(this.target);
      this.target = null;
    }
  }
}
