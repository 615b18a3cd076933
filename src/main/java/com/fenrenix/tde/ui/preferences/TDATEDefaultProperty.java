/*
 * Copies a sample file bundled with the com.fenrenix.tde.ui plugin into a per-user settings folder
 * under user.home, but only when that file is not there yet. uploadTDATEProp builds the target
 * path and returns early if it exists. Otherwise it asks getPluginDirectoryPath for the bundled
 * copy and copies it with Commons IO.
 */
package com.fenrenix.tde.ui.preferences;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

@SuppressWarnings( "deprecation" )
public class TDATEDefaultProperty
{
    private static final String _savedir = "/Local Settings/Application Data/Fenrenix/os2200/prop";
    private static final String _propFileName = "Sample.txt";
    private static final String _packageName = "com.fenrenix.tde.ui";

    @SuppressWarnings( "unused" )
    public void uploadTDATEProp()
    {
        String winPath = System.getProperty( "user.home" );
        // With user.home "/home/u" this yields "/home/u//Local Settings/Application
        // Data/.../prop/Sample.txt", because the constant already begins with a slash.
        File propPath = new File( new StringBuilder( String.valueOf( winPath ) ).append( File.separator ).append(
                _savedir
           ).append( File.separator ).append( _propFileName ).toString() );

        if ( propPath.exists() )
        {
            return;
        }
        else
        {
            File strPath = getPluginDirectoryPath( _packageName, _propFileName );
            try
            {
                // Commons IO creates missing parent folders of the target; a failed copy is only
                // logged.
                FileUtils.copyFile( strPath, propPath );
            }
            catch ( IOException ioe )
            {
                OS2200CorePlugin.logger.error( ioe.getMessage(), ioe );
            }
        }

    }

    /**
     * Despite the parameter name, the bundle is looked up by symbolic name, here the package
     * string. Its root entry is resolved to a file URL, and the file name is appended to it. A
     * missing bundle gives an empty path.
     */
    private File getPluginDirectoryPath( String fullyQualifiedClassName, String filePath )
    {
        if ( OS2200CorePlugin.logger.isInfoEnabled() )
        {
            OS2200CorePlugin.logger.info( "" );
        }

        IPath pluginDirectoryPath = null;
        try
        {
            Bundle bundle = Platform.getBundle( fullyQualifiedClassName );
            if ( bundle == null )
            {
                return new File( "" );
            }
            URL baseURL = FileLocator.resolve( bundle.getEntry( "/" ) );
            pluginDirectoryPath = new Path( baseURL.getFile() );
            pluginDirectoryPath = pluginDirectoryPath.append( filePath );
        }
        catch ( Exception e )
        {
            OS2200CorePlugin.logger.error( e );
        }
        return pluginDirectoryPath.toFile();
    }
}
