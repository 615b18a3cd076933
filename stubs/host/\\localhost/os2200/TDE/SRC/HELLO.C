#include <stdio.h>

int main(void)
{
    printf("Hello from OS 2200\n");
    return 0;
}
