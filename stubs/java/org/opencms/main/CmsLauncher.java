/* Stand-in for the OpenCms 6 host, which no registry serves: written from this project's calls only. */
package org.opencms.main;

import java.io.File;
import java.util.Iterator;

import org.apache.catalina.Context;
import org.apache.catalina.WebResourceRoot;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.webresources.DirResourceSet;
import org.apache.catalina.webresources.StandardRoot;
import org.apache.tomcat.util.scan.StandardJarScanner;

/**
 * Starts the stand-in host: embedded Tomcat serving the VFS roots src/main/vfs and example/vfs,
 * with stubs/web.xml as its deployment descriptor, after loading each configured module's
 * content class.
 */
public final class CmsLauncher {

    private CmsLauncher() {
    }

    public static void main(String[] args) throws Exception {
        start((args.length > 0) ? Integer.parseInt(args[0]) : 8080).getServer().await();
    }

    public static Tomcat start(int port) throws Exception {
        for (Iterator i = OpenCms.getSystemInfo().getConfiguration().getVector("modules").iterator(); i.hasNext();) {
            Class.forName(OpenCms.getSystemInfo().getConfiguration().getString("module." + i.next() + ".class"));
        }
        Tomcat tomcat = new Tomcat();
        tomcat.setPort(port);
        tomcat.setBaseDir(new File("target/tomcat").getAbsolutePath());
        Context context = tomcat.addWebapp("", new File("src/main/vfs").getAbsolutePath());
        context.setAltDDName(new File("stubs/web.xml").getAbsolutePath());
        ((StandardJarScanner)context.getJarScanner()).setScanAllDirectories(true);
        WebResourceRoot resources = new StandardRoot(context);
        resources.addPreResources(new DirResourceSet(resources, "/", new File("example/vfs").getAbsolutePath(), "/"));
        context.setResources(resources);
        tomcat.getConnector();
        tomcat.start();
        return tomcat;
    }
}
