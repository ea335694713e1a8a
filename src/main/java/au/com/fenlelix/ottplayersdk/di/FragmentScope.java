/*
 * Declares a runtime-retained javax.inject scope annotation for marking scoped bindings.
 */
package au.com.fenlelix.ottplayersdk.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface FragmentScope {}
