// Stand-in for afinal's net.tsz.afinal.FinalActivity (the afinal library is not served): only its
// view injection, initInjectedView, which sets each @ViewInject field to the view with its id and
// wires the click method the annotation names.
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class FinalActivity extends Activity {

    public static void initInjectedView(Activity activity) {
        initInjectedView(activity, activity.getWindow().getDecorView());
    }

    public static void initInjectedView(Object injectedSource, View sourceView) {
        for (Class<?> c = injectedSource.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    View view = sourceView.findViewById(inject.id());
                    field.set(injectedSource, view);
                    String click = inject.click();
                    if (view != null && click.trim().length() > 0) {
                        final Method method = findClickMethod(injectedSource.getClass(), click);
                        final Object target = injectedSource;
                        if (method != null) {
                            view.setOnClickListener(v -> invoke(method, target, v));
                        }
                    }
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static Method findClickMethod(Class<?> c, String name) {
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, View.class);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }

    private static void invoke(Method method, Object target, View v) {
        try {
            method.invoke(target, v);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
