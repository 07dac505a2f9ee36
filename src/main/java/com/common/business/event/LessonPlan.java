/*
 * Plain data holder for a lesson plan, with public mutable fields. Each constructor fills its own
 * subset: id and name, or content unit, homework unit, remark and associated id. Fields a
 * constructor does not set stay null.
 */
package com.common.business.event;

public class LessonPlan {

    public String lessonPlanId;
    public String lessonPlanName;
    public String lessonContentUnitId;
    public String homeworkUnitId;
    public String remark;
    public String appointPlanAssociatedId;

    public LessonPlan(String lessonPlanId, String lessonPlanName) {
        this.lessonPlanId = lessonPlanId;
        this.lessonPlanName = lessonPlanName;
    }

    public LessonPlan(String lessonContentUnitId, String homeworkUnitId, String remark, String appointPlanAssociatedId) {
        this.lessonContentUnitId = lessonContentUnitId;
        this.homeworkUnitId = homeworkUnitId;
        this.remark = remark;
        this.appointPlanAssociatedId = appointPlanAssociatedId;
    }

    public LessonPlan() {
    }
}
