// Stands in for the capture SDK's document type (not that product): a named list of field types.
package com.cyvaren.kmc.klo.logistics.data;

import java.util.ArrayList;
import java.util.List;

public class DocumentType {
    private final String typeName;
    private final List<FieldType> fieldTypes = new ArrayList<>();

    public DocumentType(String typeName) { this.typeName = typeName; }

    public String getTypeName() { return typeName; }
    public List<FieldType> getFieldTypes() { return fieldTypes; }
}
