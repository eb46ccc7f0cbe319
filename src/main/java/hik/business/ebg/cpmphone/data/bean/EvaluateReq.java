/*
 * Request body for the evaluation calls of both repair APIs, pairing a repair code with a grade
 * string; @Keep keeps its fields through code shrinking.
 */
package hik.business.ebg.cpmphone.data.bean;

import androidx.annotation.Keep;

@Keep
public class EvaluateReq {

    private String evaluateGrade;
    private String repairCode;


    public String getEvaluateGrade() {
        return evaluateGrade;
    }

    public void setEvaluateGrade(String evaluateGrade) {
        this.evaluateGrade = evaluateGrade;
    }

    public String getRepairCode() {
        return repairCode;
    }

    public void setRepairCode(String repairCode) {
        this.repairCode = repairCode;
    }
}
