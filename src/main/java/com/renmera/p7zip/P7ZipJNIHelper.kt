package com.renmera.p7zip

/**
 * 7 zip 压缩解压工具类
 */
object P7ZipJNIHelper {

    /**
     * Runs on first use of the object; if the library is missing, UnsatisfiedLinkError is thrown
     * here.
     */
    init {
        System.loadLibrary("p7zip")
    }

    external fun executeCommand(command: String): Int

    external fun get7zVersionInfo(): String

    /**
     * 压缩文件
     *
     * @param filePath 需要压缩的文件
     * @param outPath 输出的路径
     *
     * @return 压缩结果状态码
     * */
    fun compress(filePath: String, outPath: String): Int {
        // The quotes keep paths with spaces as single arguments. outPath is the archive and
        // filePath is what gets added.
        val command = String.format("7z a  '%s' '%s'", outPath, filePath)
        return this.executeCommand(command)
    }

    /**
     * 解压文件
     *
     * @param archivePath 需要解压的文件
     * @param outPath 输出的路径
     *
     * @return 解压结果状态码
     * */
    fun extract(archivePath: String, outPath: String): Int {
        // -o takes the directory with no space after it; -aoa overwrites existing files without
        // asking.
        val command = String.format("7z x '%s' '-o%s' -aoa", archivePath, outPath)
        return this.executeCommand(command)
    }

}
