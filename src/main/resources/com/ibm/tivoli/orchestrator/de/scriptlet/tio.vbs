' Helpers of a VBScript scriptlet: they print the tio tags that the deployment engine reads.
Function tio_xml(s)
    tio_xml = Replace(Replace(Replace(Replace(s, "&", "&amp;"), "<", "&lt;"), ">", "&gt;"), """", "&quot;")
End Function
Sub tio_setvar(name, value)
    WScript.Echo "<tio><setvar var=""" & tio_xml(name) & """>" & tio_xml(value) & "</setvar></tio>"
End Sub
Sub tio_log(level, message)
    WScript.Echo "<tio><log level=""" & tio_xml(level) & """>" & tio_xml(message) & "</log></tio>"
End Sub
Sub tio_throw(exception, message)
    WScript.Echo "<tio><throw exception=""" & tio_xml(exception) & """>" & tio_xml(message) & "</throw></tio>"
    WScript.Quit 1
End Sub
