/*
 * Checks an object graph by reflection. isValid scans the object's public fields, and for each one
 * marked @Required, checkField reads the value, fails on null, and recurses into it or into every
 * entry of a List. Objects without such fields pass, so recursion ends at plain values such as
 * strings.
 */
package com.bralevik.common.validation;

import com.bralevik.common.util.OmLogger;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Checks that every public field marked with {@link Required} is non-null and itself valid.
 */
public class RequiredFieldsValidator {

    private static final String tag = "a";

    /**
     * A null object is invalid, so a List holding a null entry also fails.
     */
    public static boolean isValid(Object viewModel) {

        if (viewModel == null) {
            return false;
        }
        Class viewModelClass = viewModel.getClass();
        for (final Field field : viewModelClass.getFields()) {
            Required required = field.getAnnotation(Required.class);
            if (required != null) {
                if (!checkField(viewModel, field)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean checkField(Object viewModel, Field field) {
        try {
            Object fieldValue = field.get(viewModel);
            if (fieldValue == null) {
                OmLogger.error(tag, "null object for field " + field.getName());
                return false;
            }

            if (fieldValue instanceof List) {
                List<?> fieldValues = (List) fieldValue;
                for (Object fieldEntry : fieldValues) {
                    if (!isValid(fieldEntry)) {
                        return false;
                    }
                }

            } else {
                if (!isValid(fieldValue)) {
                    return false;
                }
            }
        } catch (IllegalArgumentException e) {
            OmLogger.errorWithException(tag, "this object is not compatible with the Field", e);
            return false;
        } catch (IllegalAccessException e) {
            OmLogger.errorWithException(tag, "cannot access this field due to security", e);
            return false;
        }
        return true;
    }
}
