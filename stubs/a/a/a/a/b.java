// Stand-in for the item-animation library's scale-in adapter: items grow from half size as they are bound.
package a.a.a.a;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cleaner.core.junk.tracker.JunkItemTracker;

public class b extends JunkItemTracker {

    public b(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    protected Animator[] b(View view) {
        return new Animator[] {
                ObjectAnimator.ofFloat(view, "scaleX", .5f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", .5f, 1f)
        };
    }
}
