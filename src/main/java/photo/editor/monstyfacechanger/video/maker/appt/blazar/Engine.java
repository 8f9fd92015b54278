package photo.editor.monstyfacechanger.video.maker.appt.blazar;

import com.apptly.glJni.GL2JNILib;

/**
 * The native renderer and the paths of the shared meshes and textures it reads, all under the
 * blazar folder. One GL2JNILib serves the engine's whole life.
 */
public class Engine {

    private final String blazarPath;
    private final GL2JNILib gl2jniLib;

    /**
     * blazarPath ends with a slash; the file names are appended to it directly.
     */
    public Engine(String blazarPath) {
        this.blazarPath = blazarPath;
        this.gl2jniLib = new GL2JNILib();
    }

    public GL2JNILib getGl2jniLib() {
        return gl2jniLib;
    }

    public String getFace_meshpath() {
        return blazarPath + "face_mesh.txt";
    }

    public String getFatb_mesh_path() {
        return blazarPath + "fatb_mesh.txt";
    }

    public String getMrph_mesh_path() {
        return blazarPath + "mrph_mesh.txt";
    }

    public String getMrph_point_path() {
        return blazarPath + "mrph_point.txt";
    }

    public String getTeeth_texture_path() {
        return blazarPath + "teeth.png";
    }

    public String getTeeth2_texture_path() {
        return blazarPath + "teeth2.png";
    }

    public String getFaceModifyPath() {
        return blazarPath + "face_modify.txt";
    }
}
