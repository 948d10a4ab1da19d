# Runs the perl scriptlet SCRIPT_DIR/SCRIPT_NAME in the logged-in session, the workflow
# variables set as environment variables; it prints its exit code after TIO_EXIT=.
foreach {tio_name tio_value} [array get wfvars] {
    send -- "export $tio_name='[string map [list ' {'\''}] $tio_value]'\r"
}
send -- "cd \"$SCRIPT_DIR\" && perl \"$SCRIPT_NAME\"; echo TIO_EXIT\"=\"\$?\r"
