/*
 * Holds the grade and repair code for an evaluation, with plain getters and setters; @Keep stops
 * shrinking tools from removing or renaming its members.
 */
package hik.business.ebg.cpmphone.bean;

import androidx.annotation.Keep;

@Keep
public class EvaluateParam {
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
