package com.huawei.tools.idea.codecheck.model;

/**
 * The defects a code check found.
 */
public class CodeMarsResult {
    /**
     * One defect as the result table shows it.
     */
    public static class ErrorModle {
        private final DefectInfo myDefectInfo;

        public ErrorModle(DefectInfo defectInfo) {
            myDefectInfo = defectInfo;
        }

        public DefectInfo getDefectInfo() {
            return myDefectInfo;
        }
    }

    /**
     * Where a defect is, what it is and how severe ("High", "Medium" or "Low").
     */
    public static class DefectInfo {
        private final String myFileName;

        private final int myReportLine;

        private final String myDescription;

        private final String mySeverity;

        public DefectInfo(String fileName, int reportLine, String description, String severity) {
            myFileName = fileName;
            myReportLine = reportLine;
            myDescription = description;
            mySeverity = severity;
        }

        public String getFileName() {
            return myFileName;
        }

        public int getReportLine() {
            return myReportLine;
        }

        public String getDescription() {
            return myDescription;
        }

        public String getSeverity() {
            return mySeverity;
        }
    }
}
