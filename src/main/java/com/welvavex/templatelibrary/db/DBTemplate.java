package com.welvavex.templatelibrary.db;

/**
 * Row of the Template table: a form template's id and its JSON.
 */
public class DBTemplate {
    private String templateId;
    private String template;

    public DBTemplate(String templateId, String template) {
        this.templateId = templateId;
        this.template = template;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }
}
