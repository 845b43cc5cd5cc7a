// Stands in for the capture SDK's document (not that product): fields made from its type's field types, and pages.
package com.cyvaren.kmc.klo.logistics.data;

import java.util.ArrayList;
import java.util.List;

public class Document {
    private final String id;
    private final DocumentType type;
    private final List<Field> fields = new ArrayList<>();
    private final List<Page> pages = new ArrayList<>();

    public Document(DocumentType type, String id) {
        this.type = type;
        this.id = id;
        for (FieldType fieldType : type.getFieldTypes()) fields.add(new Field(fieldType));
    }

    public String getDocumentId() { return id; }
    public DocumentType getDocumentType() { return type; }
    public List<Field> getFields() { return fields; }
    public List<Page> getPages() { return pages; }
}
