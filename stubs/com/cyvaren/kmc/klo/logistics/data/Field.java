// Stands in for the capture SDK's document field (not that product): a value checked against its field type.
package com.cyvaren.kmc.klo.logistics.data;

import java.util.Arrays;

public class Field {
    private final FieldType type;
    private String value;
    private boolean valid;
    private String error = "";

    public Field(FieldType type) {
        this.type = type;
        value = type.getDefault();
        validate();
    }

    public FieldType getFieldType() { return type; }
    public String getValue() { return value; }
    public boolean isValid() { return valid; }
    public String getErrorDescription() { return error; }

    /** Sets the value and validates it; a read-only field keeps its value and reports the refusal. */
    public void updateFieldProperties(String newValue) {
        if (type.isReadOnly()) {
            valid = false;
            error = "Field is read only";
            return;
        }
        value = newValue == null ? "" : newValue;
        validate();
    }

    /** Checks required, min and max (number bounds for NUMBER, else length) and options with forceMatch. */
    public boolean validate() {
        error = "";
        if (value.isEmpty()) {
            if (type.isRequired()) error = "Value is required";
        } else if (type.isForceMatch() && type.getOptions().length > 0 && !Arrays.asList(type.getOptions()).contains(value)) {
            error = "Value is not one of the options";
        } else {
            boolean number = type.getDataType().equals("NUMBER");
            double measure = value.length();
            try {
                if (number) measure = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                error = "Value is not a number";
            }
            if (error.isEmpty() && !type.getMin().isEmpty() && measure < Double.parseDouble(type.getMin()))
                error = (number ? "Value is below " : "Value is shorter than ") + type.getMin();
            if (error.isEmpty() && !type.getMax().isEmpty() && measure > Double.parseDouble(type.getMax()))
                error = (number ? "Value is above " : "Value is longer than ") + type.getMax();
        }
        valid = error.isEmpty();
        return valid;
    }
}
