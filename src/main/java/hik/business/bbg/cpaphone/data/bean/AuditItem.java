package hik.business.bbg.cpaphone.data.bean;

public class AuditItem {
}
