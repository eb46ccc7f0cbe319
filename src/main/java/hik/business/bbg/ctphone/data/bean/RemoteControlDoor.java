package hik.business.bbg.ctphone.data.bean;

import androidx.annotation.Keep;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 远程开门请求 (XML)
 */
@Keep
@Root(name = "RemoteControlDoor")
public class RemoteControlDoor {

    @Element(name = "cmd")
    private String cmd;//open, close

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
