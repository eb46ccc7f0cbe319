package hik.business.bbg.cpaphone.data.bean;

public class RequiredField {
}
