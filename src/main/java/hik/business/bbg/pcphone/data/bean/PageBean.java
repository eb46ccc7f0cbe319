package hik.business.bbg.pcphone.data.bean;

import java.util.List;

/**
 * 分页数据
 */
public class PageBean<T> {
    public List<T> appUnuPersonVOs;
}
