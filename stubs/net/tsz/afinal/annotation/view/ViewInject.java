// Stand-in for afinal's net.tsz.afinal.annotation.view.ViewInject (the afinal library is not served):
// marks a field to be set to the view with the given id; click names a method taking a View that
// the view's clicks call. net.tsz.afinal.FinalActivity.initInjectedView does the injection.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int id();

    String click() default "";
}
