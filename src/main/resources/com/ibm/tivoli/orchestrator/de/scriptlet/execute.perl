# Waits for the scriptlet's exit code; a local run ends here with it.
expect -re {TIO_EXIT=([0-9]+)}
set tio_exit $expect_out(1,string)
if {$tio_local} {
    exit $tio_exit
}
