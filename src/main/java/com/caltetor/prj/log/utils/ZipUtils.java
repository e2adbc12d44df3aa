/*
 * Packs the named files of a directory into log.zip, placed in a new subdirectory named by
 * RandomUtil.generate inside that directory, using Ant's Zip task, and returns that zip file.
 */
package com.caltetor.prj.log.utils;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Zip;
import org.apache.tools.ant.types.FileSet;

public class ZipUtils {
    public static File compressExe(String dirPath, List<String> fileNames) {
        String toDirPath = dirPath + "/" + RandomUtil.generate();
        File toDir = new File(toDirPath);
        File srcDir = new File(dirPath);
        if (!toDir.exists()) {
            toDir.mkdirs();
        }

        String zipFilePath = toDirPath + "/log.zip";
        File zipFile = new File(zipFilePath);

        Project prj = new Project();
        Zip zip = new Zip();
        zip.setProject(prj);
        zip.setDestFile(zipFile);
        FileSet fileSet = new FileSet();
        fileSet.setProject(prj);

        fileSet.setDir(srcDir);
        // Names are joined with ", " into Ant include patterns relative to dirPath, so a name that
        // itself contains a comma or space would be split.
        fileSet.setIncludes(StringUtils.join(fileNames, ", "));

        zip.addFileset(fileSet);
        // The task runs synchronously, so the zip is written before the file is returned.
        zip.execute();

        return zipFile;
    }

    public static void main(String[] args) {
        ZipUtils.compressExe("C:/logs_test/sample/SADFAF", null);
    }
}
